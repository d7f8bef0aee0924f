package com.lanrono.radiotargovishteradio.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Gives a TextView the app's font from assets/custom_fonts: the bold face for bold text, the
 * regular face otherwise.
 */
public class CustomFontUtils {

    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {
        Typeface current = customFontTextView.getTypeface();
        boolean bold = current != null && current.isBold();
        String font = bold ? "custom_fonts/pfdindisplayprobold.ttf" : "custom_fonts/Roboto-Regular.ttf";
        customFontTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), font),
                bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
