/*
 * Dispatches help bar taps by menu id: a plain-text email chooser, a store page for rating the
 * app, a tutorial web page, or close. Each handled item dismisses the help dialog after starting
 * its activity, and an unknown id does nothing.
 */
package com.pellevex.view.dialogs2;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import app.drawable.ViewIds;

import com.pellevex.data.ApplicationData;

class HelpMenuListener implements BottomNavigationView.OnNavigationItemSelectedListener
{
    final HelpDialog helpDialog;


    HelpMenuListener(HelpDialog helpDialog)
    {
        this.helpDialog = helpDialog;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        if(item.getItemId() == ViewIds.helpEmail)
        {

            // ACTION_SEND with text/plain plus recipient and subject extras; the chooser lets the
            // user pick which app sends it.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@sketchpad.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sketchpad Feedback");




            helpDialog.getActivity().startActivity(android.content.Intent.createChooser(emailIntent, "Send email..."));
            helpDialog.dismiss();
        }


        else if(item.getItemId() == ViewIds.helpRate)
        {

            // ApplicationData.liteVersion picks which package id the market: URI points to; the
            // two branches are otherwise identical.
            if(ApplicationData.liteVersion)
            {
                Uri uri = Uri.parse("market://details?id=com.pellevex.lite");
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpDialog.getActivity().startActivity(Intent.createChooser(goMarket, "Rate App..."));
                helpDialog.dismiss();
            }

            else
            {
                Uri uri = Uri.parse("market://details?id=com.pellevex.full");
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpDialog.getActivity().startActivity(Intent.createChooser(goMarket, "Rate App..."));
                helpDialog.dismiss();
            }


        }


        else if(item.getItemId() == ViewIds.helpWebsite)
        {
            // Opens the tutorial page in whatever app handles ACTION_VIEW for the URL, without a
            // chooser.
            String url = "http://www.sketchpad.example/mtut.html";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            helpDialog.getActivity().startActivity(i);
            helpDialog.dismiss();
        }


        else if(item.getItemId() == ViewIds.helpClose)
            helpDialog.dismiss();


        // Returning false tells the bar not to mark the tapped item as selected.
        return false;
    }
}
