/*
 * RelativeLayout subclass whose only constructor is protected and passes a null context.
 */
package com.pellevex.view;

import android.widget.RelativeLayout;

public class LayoutStub extends RelativeLayout {
    protected LayoutStub() {
        super(null);
    }
}
