/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package ru.belrolia.inosmi;

public final class Manifest {    public static final class permission {        public static final java.lang.String C2D_MESSAGE = "ru.belrolia.inosmi.permission.C2D_MESSAGE";    }}
