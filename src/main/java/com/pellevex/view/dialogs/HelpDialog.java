/*
 * Shows the bundled help page full-screen with a bottom navigation bar. onCreateView loads the
 * HTML asset into a WebView with caching, storage and scripting turned off. It hands navigation
 * taps to HelpNavigationListener, which opens email, store or web screens and then dismisses the
 * dialog. onResume stretches the dialog window to fill the screen each time it resumes.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

public class HelpDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes.help_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        WebView webView = (WebView) v.findViewById(ViewIds.helpHtml);
        // Caching, database and DOM storage, form and password saving, geolocation and JavaScript
        // are all off, so the WebView keeps nothing from the page and runs no scripts.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setJavaScriptEnabled(false);
        // The page is read from the app's bundled assets, so showing help needs no network.
        webView.loadUrl("file:///android_asset/tut/help.html");

        BottomNavigationView navBar = (BottomNavigationView) v.findViewById(ViewIds.help_navbar);
        // Labels are shown on every item, not only on the selected one.
        navBar.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navBar.setOnNavigationItemSelectedListener(new HelpNavigationListener(this));


        return v;
    }

    @Override
    public void onResume() {
        // This runs on every resume after the superclass call, so the full-screen size is applied
        // again whenever the dialog returns to the foreground.
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

    }
}
