package com;

/** View id resources as static fields, read from R. */
public abstract class IdRes {
    public static int quizViewStub = R.id.quizViewStub;
    public static int quizResultViewStub = R.id.quizResultViewStub;
    public static int quizStartButton = R.id.quizStartButton;
    public static int quizTitleText = R.id.quizTitleText;
    public static int bgImageView = R.id.bgImageView;
}
