/*
 * Stand-in for the numpad library (cat.xojan.numpad), which no package registry here serves.
 * Written from its callers in this app: only the members they use.
 */
package cat.xojan.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A phone-style pad: rows 1 2 3, 4 5 6, 7 8 9 and a last row with the custom key ("C") and 0.
 * The keys take no focus, so the focused field stays the one being typed into.
 */
public class NumPadView extends LinearLayout {

    private static final NumPadButton[][] ROWS = {
            {NumPadButton.NUM_1, NumPadButton.NUM_2, NumPadButton.NUM_3},
            {NumPadButton.NUM_4, NumPadButton.NUM_5, NumPadButton.NUM_6},
            {NumPadButton.NUM_7, NumPadButton.NUM_8, NumPadButton.NUM_9},
            {NumPadButton.CUSTOM_BUTTON_1, NumPadButton.NUM_0}};

    private OnNumPadClickListener listener;

    public NumPadView(Context context) {
        this(context, null);
    }

    public NumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (NumPadButton[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setWeightSum(3);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            for (final NumPadButton key : keys) {
                Button button = new Button(context);
                button.setText(key == NumPadButton.CUSTOM_BUTTON_1 ? "C" : key.toString().substring(4));
                button.setTag(key);
                button.setFocusable(false);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPadClicked(key);
                        }
                    }
                });
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setNumberPadClickListener(OnNumPadClickListener listener) {
        this.listener = listener;
    }
}
