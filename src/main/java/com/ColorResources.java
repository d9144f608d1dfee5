package com;

/** Color resource ids as static fields, each the R.color id of the same name. */
public abstract class ColorResources {
    public static int stroke = R.color.stroke;
    public static int tint_primary = R.color.tint_primary;
    public static int tint_statusbar_primary = R.color.tint_statusbar_primary;
    public static int tint_tertiary = R.color.tint_tertiary;
}
