package com;

/** Layout resources as static fields, read from R. */
public abstract class LayoutRes {
    public static int quiz_best_result = R.layout.quiz_best_result;
    public static int item_body_best_quiz = R.layout.item_body_best_quiz;
}
