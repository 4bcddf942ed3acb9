// Stand-in for the Dropbox SDK (com.dropbox.core.android): sign-in without a browser; the token names the local Dropbox folder.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import localcloud.LocalCloud;

public class Auth {

    /** The token of the last sign-in, handed out once by getOAuth2Token, as the real AuthActivity does. */
    static String result;

    public static void startOAuth2Authentication(Context context, String appKey) {
        // The app key is ignored here, while the Dropbox SDK signs in against that app.
        result = LocalCloud.root(context, "dropbox").getAbsolutePath();
        // The sign-in screen closes at once, so the caller's onResume picks the token up.
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getOAuth2Token() {
        String token = result;
        result = null;
        return token;
    }
}
