package ru.braravik;

/** Gallery look: the colour resource of the page indicator overlay. */
public class ConstGallery {
	public static int Color = ru.belrolia.inosmi.R.color.gallery_indicator;
}
