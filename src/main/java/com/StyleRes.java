package com;

/** Dialog theme resource ids (AppCompat's) as static fields, read from R. */
public abstract class StyleRes {
    public static int Base_V7_Theme_AppCompat_Dialog = R.style.Base_V7_Theme_AppCompat_Dialog;
    public static int Base_V7_Theme_AppCompat_Light_Dialog = R.style.Base_V7_Theme_AppCompat_Light_Dialog;
}
