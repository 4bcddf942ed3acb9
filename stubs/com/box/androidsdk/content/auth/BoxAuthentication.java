// Stand-in for the Box Android SDK (com.box.androidsdk.content.auth): the signed-in user is kept in the app's preferences.
package com.box.androidsdk.content.auth;

import android.content.Context;

public class BoxAuthentication {

    public static final String PREFS = "box_standin";
    public static final String USER = "last_user";

    private static final BoxAuthentication INSTANCE = new BoxAuthentication();

    public static BoxAuthentication getInstance() {
        return INSTANCE;
    }

    public String getLastAuthenticatedUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(USER, null);
    }

    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    public static class BoxAuthenticationInfo {
        final String userId;

        public BoxAuthenticationInfo(String userId) {
            this.userId = userId;
        }
    }
}
