// Stand-in for the Dropbox SDK (com.dropbox.core.v2.files): what an upload does when the name exists.
package com.dropbox.core.v2.files;

/**
 * Only ADD and OVERWRITE exist here; the Dropbox SDK also has UPDATE, which takes a revision.
 */
public enum WriteMode {
    ADD, OVERWRITE
}
