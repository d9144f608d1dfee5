package com;

/** Dimension resource ids as static fields, read from R. */
public abstract class DimenIds {
    public static int publisher_icon_height = R.dimen.publisher_icon_height;
}
