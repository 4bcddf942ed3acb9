/*
 * Fills the shape inspect dialog when it appears. With a SmartShape selected, it takes the shape's
 * text layout, resolves its connector entries against the current document's file and lists them
 * through the view's UrlLinkAdapter. Without one, it shows a toast and closes the dialog at once.
 */
package com.pellevex.activity;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.drawable.ViewIds;
import app.draw.LinkInfo;
import app.draw.ShapeTextLayout;
import app.draw.TextureResolver;
import app.shape2.BaseShape;
import app.connector.SmartShape;

import java.util.ArrayList;

class ShapeInspectorShowListener implements DialogInterface.OnShowListener
{
    final DiagramSurfaceView owner;

    ShapeInspectorShowListener(DiagramSurfaceView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface d)
    {
        // The selected shape is then cast to BaseShape, so each SmartShape that reaches this
        // branch must also be a BaseShape.
        if (owner.controlManager.getSelected() != null && owner.controlManager.getSelected() instanceof SmartShape)
        {
            ShapeTextLayout layout = ((BaseShape)owner.controlManager.getSelected()).getLayout();
            // With no layout, the dialog stays open and its list is left as it was.
            if (layout != null)
            {
                ArrayList<LinkInfo> connectors = layout.getConnectors();
                TextureResolver.resolveEntries(connectors, owner.appData.getCurrentDocument().file, owner.getContext());
                ArrayAdapter<LinkInfo> mArrayAdapter = owner.new UrlLinkAdapter(owner.getContext(), connectors);
                mArrayAdapter.notifyDataSetChanged();
                ListView connectorList = (ListView) owner.inspectDialog.findViewById(ViewIds.inspectUrlList);
                connectorList.setAdapter(mArrayAdapter);
                connectorList.requestLayout();
            }
        }
        else
        {
            Toast toast = Toast.makeText(owner.getContext(), "Please select a shape first!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            owner.inspectDialog.dismiss();
        }
    }
}
