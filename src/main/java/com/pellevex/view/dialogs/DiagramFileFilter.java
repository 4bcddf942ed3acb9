/*
 * Accepts folders, so browsing can continue, and files whose names end in .de, .dem or .dex.
 */
package com.pellevex.view.dialogs;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;

class DiagramFileFilter implements CloudFileFilter {

    final CloudImportDialog dialog;

    DiagramFileFilter(CloudImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean accept(CloudFile file)
    {
        if (file.isDirectory()) return true;

        // endsWith is case-sensitive, so a name such as plan.DEM is rejected.
        if (file.getName().endsWith(".de")) return true;
        if (file.getName().endsWith(".dem")) return true;
        if (file.getName().endsWith(".dex")) return true;

        return false;
    }
}
