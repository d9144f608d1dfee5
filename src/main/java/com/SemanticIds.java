package com;

/** Names the settings screen gives its account texts in the semantics tree (found by tests and accessibility). */
public abstract class SemanticIds {
    public static final String firstTextAccount = "firstTextAccount";
    public static final String secondTextAccount = "secondTextAccount";
}
