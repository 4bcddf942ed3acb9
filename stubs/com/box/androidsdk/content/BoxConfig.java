// Stand-in for the Box Android SDK (com.box.androidsdk.content): the app's client settings; the local stand-in checks none of them.
package com.box.androidsdk.content;

public class BoxConfig {
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static String REDIRECT_URL;
}
