/*
 * Mutable static defaults shared by the ui package: placeholder bitmap, color and padding, a link
 * color, and the bar colors and background used by the pull-to-refresh drawer. COLORS_DRAWER needs
 * at least two entries because DrawerUpdating reads index 1 first.
 */
package ru.ixviria.ui;

import android.graphics.Bitmap;

public class Const {
	public static boolean	   IS_DRAW_IMAGE_XFERMODESRC	  = true				  ;

	
	public static Integer	   COLOR_URL					  = null				  ;
	public static Bitmap	   PLACEHOLDER					  = null				  ;	
	public static float	   PLACEHOLDER_PADDING_PERCENT	  = 0.33f				  ;
	public static Integer	   COLOR_PLACEHOLDER			  = 0xffeeeeee            ;

	/** Pull to Refresh Color*/
	public static Integer []  COLORS_DRAWER				  = new Integer []{
														  0xffff0000,
														  0xff777777
													  }; 
	/** Pull to Refresh Back*/
	public static Integer	   COLORS_DRAWER_BACK   		  = 0xff000000            ;

}
