package com.pellevex.activity;

import app.shape2.Shape;

import com.pellevex.view.StyleOverlayView;

/**
 * Binds the newly selected shape to the style overlay, then shows the progress dialog.
 */
class UpdateShapeRunnable implements Runnable
{
    final ShapeChangeListener owner;
    final Shape shape;

    UpdateShapeRunnable(ShapeChangeListener owner, Shape shape)
    {
        this.owner = owner;
        this.shape = shape;
    }

    @Override
    public void run()
    {
        StyleOverlayView menuView = owner.owner.menuView;
        if (menuView != null)
        {
            if (shape != null)
                menuView.bindShape(shape);
        }

        // Throws if progressDialog is null.
        owner.owner.activity.progressDialog.show();
    }
}
