/*
 * Link controls for the export dialog over one cloud provider: a link click logs out, and isLinked
 * starts authentication and returns true every time.
 */
package com.pellevex.activity;

import app.cloud.CloudProvider;

import com.pellevex.view.dialogs.ExportDialog3;

class PanelCallback implements ExportDialog3.ExportListener {

    final CloudProvider project;
    final DiagramSurfaceView view;

    PanelCallback(DiagramSurfaceView v, CloudProvider project) {
        this.view = v;
        this.project = project;
    }

    @Override
    public void onLinkClick() {
        this.project.logout();
    }

    @Override
    public boolean isLinked() {
        this.project.authenticate();
        return true;
    }
}
