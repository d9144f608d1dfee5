/*
 * Republishes fragment animation ids from R.anim as mutable public static int fields, each copied
 * once when the class first initializes.
 */
package com;

public abstract class FragmentAnimRes {
    public static int fragment_close_enter = R.anim.fragment_close_enter;
    public static int fragment_open_enter = R.anim.fragment_open_enter;
    public static int fragment_close_exit = R.anim.fragment_close_exit;
    public static int fragment_open_exit = R.anim.fragment_open_exit;
    public static int fragment_fade_exit = R.anim.fragment_fade_exit;
    public static int fragment_fade_enter = R.anim.fragment_fade_enter;
}
