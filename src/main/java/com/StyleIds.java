package com;

/** Style resource ids as static fields, read from R. */
public abstract class StyleIds {
    public static int body = R.style.body;
    public static int header_3 = R.style.header_3;
    public static int paragraph_1_r = R.style.paragraph_1_r;
    public static int ArticleTitleTextView = R.style.ArticleTitleTextView;
    public static int ArticleTitleTimeTextView = R.style.ArticleTitleTimeTextView;
}
