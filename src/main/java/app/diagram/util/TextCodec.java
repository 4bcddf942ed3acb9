package app.diagram.util;

import android.util.Base64;

/**
 * Base64 text of binary data, for images and fonts embedded in exported files.
 */
public class TextCodec {

    /**
     * Encodes the first length bytes of data as one line of base64.
     */
    public static String encode(byte[] data, int length) {
        // NO_WRAP leaves out line breaks; only bytes 0 to length-1 are read.
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }
}
