package com.pellevex.data;

/**
 * 
 * Initialize application. Loads the shape library.
 */
class StartupTask implements Runnable {

    /**
     * application
     */
    final ApplicationData app;


    /**
     * constructor
     *
     * @param app
     */
    StartupTask(ApplicationData app) {
        // Runs on the startup executor. It relies on ApplicationData.controller having been
        // assigned before execution.
        this.app = app;
    }

    /**
     * load shape library
     */
    @Override
    public void run() {
        // load shapes
        ApplicationData.controller.load();

    }

}
