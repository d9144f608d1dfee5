package com;

/** Colour resource ids as static fields, read from R. */
public abstract class ColorIds {
    public static int tint_primary = R.color.tint_primary;
    public static int yellow_submarine = R.color.yellow_submarine;
}
