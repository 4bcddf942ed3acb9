/*
 * Maps the help bar's items to actions. The email item opens a send chooser with a fixed recipient
 * and subject. The rate item opens a store listing chosen by ApplicationData.liteVersion. The
 * website item opens the tutorial page directly, and close only dismisses. Each handled item
 * dismisses the dialog after starting its activity, and an unmatched item does nothing.
 */
package com.pellevex.view.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import app.drawable.ViewIds;

import com.pellevex.data.ApplicationData;

class HelpNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    final HelpDialog dialog;

    HelpNavigationListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == ViewIds.helpEmail) {
            // A plain-text SEND intent wrapped in a chooser lets the user pick any mail-capable
            // app.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@sketchtool.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Sketchtool Feedback");
            dialog.getActivity().startActivity(Intent.createChooser(i, "Send email..."));
            dialog.dismiss();

        } else if(item.getItemId() == ViewIds.helpRate) {
            // The lite flag selects which of the two store listings opens; both branches otherwise
            // build the same chooser intent.
            boolean lite = ApplicationData.liteVersion;
            Uri uri;
            Intent intent;
            if (lite) {
                uri = Uri.parse("market://details?id=com.pellevex.lite");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.getActivity().startActivity(Intent.createChooser(intent, "Rate App..."));
                dialog.dismiss();

            }
            else {
                uri = Uri.parse("market://details?id=com.pellevex.full");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.getActivity().startActivity(Intent.createChooser(intent, "Rate App..."));
                dialog.dismiss();
            }
        } else if(item.getItemId() == ViewIds.helpWebsite) {
            // Unlike the other items, this intent starts directly without a chooser, so the
            // default browser handles it.
            Uri uri = Uri.parse("http://www.sketchtool.example/mtut.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getActivity().startActivity(intent);
            dialog.dismiss();

        } else if(item.getItemId() == ViewIds.helpClose) {
            dialog.dismiss();

        }
        // Returning false means the bar does not mark the tapped item as selected; each action
        // leaves through dismiss anyway.
        return false;
    }
}
