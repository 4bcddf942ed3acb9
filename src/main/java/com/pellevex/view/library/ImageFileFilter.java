/*
 * Decides which cloud entries appear in the list: every folder, plus files whose names end in .png
 * or .jpeg.
 */
package com.pellevex.view.library;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;

class ImageFileFilter implements CloudFileFilter {
    private final CloudLibraryFragment fragment;

    ImageFileFilter(CloudLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(CloudFile file) {
        if (file.isDirectory()) {
            return true;
        } else {
            // The suffix checks are exact and case-sensitive, so names ending in .PNG or .jpg are
            // left out.
            if (file.getName().endsWith(".png")) {
                return true;
            } else if (file.getName().endsWith(".jpeg")) {
                return true;
            }
        }
        return false;
    }
}
