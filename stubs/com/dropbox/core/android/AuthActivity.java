// Stand-in for the Dropbox SDK (com.dropbox.core.android): the sign-in screen, which has nothing to ask and closes at once.
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
