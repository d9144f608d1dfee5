/*
 * Measures text with a TextPaint: width as the unwrapped desired width, height from a StaticLayout
 * wrapped at 10000 pixels with normal spacing.
 */
package ru.ixviria.main;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class VovaTextUtils {

    public static float getW(CharSequence subtitle, TextPaint tp) {
        StaticLayout l = new StaticLayout(subtitle, tp, 10000, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
        float w = StaticLayout.getDesiredWidth(subtitle, tp);
        return w;
    }
    public static float getH(CharSequence subtitle, TextPaint tp) {
        StaticLayout l = new StaticLayout(subtitle, tp, 10000, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
        return l.getHeight();
    }
    public static float getCenterH(float height_max, float height_min){
        // For heights 40 and 20 the midpoint 30 is reduced by Q.getRealSize(2).
        return (height_max + height_min)/2 - Q.getRealSize(2);
    }
}
