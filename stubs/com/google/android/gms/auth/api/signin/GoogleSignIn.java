// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): the signed-in account is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String PREFS = "gdrive_standin";
    public static final String ACCOUNT = "account";

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** Reads the result the sign-in screen returned; without its account the sign-in failed. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(ACCOUNT);
        if (email == null)
            return new Task<>(null, new Exception("12501: sign-in cancelled"));
        return new Task<>(new GoogleSignInAccount(email), null);
    }
}
