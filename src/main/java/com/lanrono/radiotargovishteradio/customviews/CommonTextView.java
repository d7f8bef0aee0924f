/*
 * AppCompat TextView whose three constructors each call CustomFontUtils after super, passing the
 * XML attributes when the view is inflated.
 */
package com.lanrono.radiotargovishteradio.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Custom TextView to use the custom font
 */

public class CommonTextView extends AppCompatTextView {

    public CommonTextView(final Context context) {
        super(context);
        // Null attrs here, so CustomFontUtils gets no XML values for a view built in code.
        CustomFontUtils.applyCustomFont(this, context, null);
    }

    public CommonTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

    public CommonTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontUtils.applyCustomFont(this, context, attrs);
    }

}
