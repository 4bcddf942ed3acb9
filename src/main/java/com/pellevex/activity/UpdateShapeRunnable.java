package com.pellevex.activity;

import app.shape2.Shape;

import com.pellevex.view.StyleOverlayView;

/**
 * Binds the newly selected shape to the style overlay, then shows the delete button.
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

        owner.owner.activity.deleteButton.show();
    }
}
