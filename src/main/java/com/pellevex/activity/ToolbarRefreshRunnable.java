package com.pellevex.activity;

/**
 * When drawSettings is unlocked it shows both the main menu and the pan/zoom menu, and when it is
 * locked it hides both. DrawingCompleteCallback posts it to the UI thread.
 */
class ToolbarRefreshRunnable implements Runnable {
    final DrawingCompleteCallback host;

    ToolbarRefreshRunnable(DrawingCompleteCallback host){
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.activity.drawSettings.locked) {
            host.activity.mainMenu.show();
            host.activity.panZoomMenu.show();
        } else {
            host.activity.mainMenu.hide();
            host.activity.panZoomMenu.hide();
        }
    }
}
