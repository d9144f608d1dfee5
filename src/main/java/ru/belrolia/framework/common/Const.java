/*
 * Holds the handshake feed address and the app name that getUserAgent puts first.
 */
package ru.belrolia.framework.common;

public class Const
{
	public static String URL = "http://feeds.example/festival/android/handshake.json";
	public static String APP_NAME = "jazzfest";
}
