package com;

/** Colour resource ids as static fields, read from R. */
public abstract class ColorResources {
    public static int background_other = R.color.background_other;
    public static int bg_primary = R.color.bg_primary;
    public static int font = R.color.font;
    public static int label_primary = R.color.label_primary;
    public static int primary = R.color.primary;
    public static int secondary_font = R.color.secondary_font;
    public static int stroke = R.color.stroke;
    public static int tint_primary = R.color.tint_primary;
    public static int tint_statusbar_primary = R.color.tint_statusbar_primary;
    public static int tint_tertiary = R.color.tint_tertiary;
}
