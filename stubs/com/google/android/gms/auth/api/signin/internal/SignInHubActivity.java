// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.internal): the sign-in screen; it signs in the user of this machine and closes at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("user.name", "local") + "@localhost";
        getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit().putString(GoogleSignIn.ACCOUNT, email).commit();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.ACCOUNT, email));
        finish();
    }
}
