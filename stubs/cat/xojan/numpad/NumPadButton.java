/*
 * Stand-in for the numpad library (cat.xojan.numpad), which no package registry here serves.
 * Written from its callers in this app: only the members they use.
 */
package cat.xojan.numpad;

/**
 * The keys of a NumPadView. toString() gives the constant's name, so a digit key's digit is the
 * character at index 4 ("NUM_7").
 */
public enum NumPadButton {
    NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9, CUSTOM_BUTTON_1
}
