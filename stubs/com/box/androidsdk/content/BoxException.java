// Stand-in for the Box Android SDK (com.box.androidsdk.content): the checked error of every request.
package com.box.androidsdk.content;

public class BoxException extends Exception {
    public BoxException(String message) {
        super(message);
    }
}
