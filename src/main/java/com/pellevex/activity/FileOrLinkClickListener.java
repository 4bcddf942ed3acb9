/*
 * Handles a tap on a link entry in the inspect dialog. If the entry is active and points to a
 * different local file, the current drawing is saved when modified, that file becomes the current
 * document, and DrawingActivity is restarted. If the entry is active and enabled, its URL is also
 * opened in a chooser. Both actions can run on the same tap.
 */
package com.pellevex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.files.core.FileTypeConfig;
import app.draw.LinkInfo;
import com.pellevex.data.ApplicationData;

class FileOrLinkClickListener implements View.OnClickListener {

    final DiagramSurfaceView.UrlLinkAdapter o;

    final LinkInfo item;

    FileOrLinkClickListener(DiagramSurfaceView.UrlLinkAdapter o, LinkInfo item) {
        this.o = o;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.active) {
            if (item.file != null && !item.file.equals(o.view.appData.getCurrentDocument().file)) {
                // load the new document, save the current
                if (o.view.shapeFile != null && o.view.commandHistory.getRevision() > 0) {
                    o.view.commandHistory.setRevision(0);
                    o.view.shapeFile.save();
                }
                FileTypeConfig newDocument = new FileTypeConfig();
                newDocument.file = item.file;
                newDocument.label = newDocument.file.getName();
                o.view.appData.setCurrentDocument(newDocument);
                o.view.appData.resetDrawing();
                ApplicationData.sandboxed = false;
                Intent intent = new Intent(o.view.getContext(), DrawingActivity.class);
                // CLEAR_TOP brings back an existing DrawingActivity instead of stacking a second
                // one on top of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                o.view.getContext().startActivity(intent);
            }
        }
        // This check is separate from the file branch above, so an active, enabled entry with a
        // file runs both actions. NEW_TASK lets the view's context start the chooser.
        if (item.active && item.enabled) {
            final Uri uri = Uri.parse(item.url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            o.view.getContext().startActivity(Intent.createChooser(it, "View web"));
            o.view.inspectDialog.dismiss();
        }
    }
}
