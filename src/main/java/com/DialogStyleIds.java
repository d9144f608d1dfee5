package com;

/** Dialog style resource ids (AppCompat's) as static fields, read from R. */
public abstract class DialogStyleIds {
    public static int Base_AlertDialog_AppCompat = R.style.Base_AlertDialog_AppCompat;
    public static int Base_Theme_AppCompat_Light = R.style.Base_Theme_AppCompat_Light;
}
