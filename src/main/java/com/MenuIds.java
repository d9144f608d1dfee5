package com;

/** Menu resource ids as static fields, read from R. */
public abstract class MenuIds {
    public static int menu_article = R.menu.menu_article;
}
