// Stand-in for the Box Android SDK (com.box.androidsdk.content.models): a session on the local Box folder; sign-in needs no browser.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.auth.BoxAuthentication;

import java.io.File;

import localcloud.LocalCloud;

public class BoxSession {
    private final Context context;
    private String userId;
    private BoxAuthentication.AuthListener listener;

    public BoxSession(Context context) {
        this(context, null);
    }

    public BoxSession(Context context, String userId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userId = userId;
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    /** Signs in as the user of this machine and reports it later on the main thread. */
    public void authenticate(Context ctx) {
        final String user = System.getProperty("user.name", "local");
        context.getSharedPreferences(BoxAuthentication.PREFS, Context.MODE_PRIVATE).edit().putString(BoxAuthentication.USER, user).commit();
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                userId = user;
                if (listener != null)
                    listener.onAuthCreated(new BoxAuthentication.BoxAuthenticationInfo(user));
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public void logout() {
        context.getSharedPreferences(BoxAuthentication.PREFS, Context.MODE_PRIVATE).edit().remove(BoxAuthentication.USER).commit();
        userId = null;
        if (listener != null)
            listener.onLoggedOut(new BoxAuthentication.BoxAuthenticationInfo(null), null);
    }

    /** The local folder that stands for this user's Box. */
    public File root() {
        return LocalCloud.root(context, "box");
    }
}
