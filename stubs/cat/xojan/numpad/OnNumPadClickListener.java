/*
 * Stand-in for the numpad library (cat.xojan.numpad), which no package registry here serves.
 * Written from its callers in this app: only the members they use.
 */
package cat.xojan.numpad;

/**
 * Told which key of a NumPadView was pressed.
 */
public interface OnNumPadClickListener {
    void onPadClicked(NumPadButton numPadButton);
}
