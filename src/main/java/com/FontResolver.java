/*
 * Bridges calls that leave resolve arguments at their defaults. Each bit of i that is set replaces
 * one argument with its default before the resolver is called. For example, i = 6 defaults the
 * weight and style but keeps the given family and synthesis. A non-null obj is rejected with an
 * exception.
 */
package com;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;

public abstract class FontResolver {
  public static FontResolveResult resolve(FontFamily.Resolver resolver, FontFamily fontFamily, FontWeight fontWeight, int fontStyle, int fontSynthesis, int i, Object obj) {
    if (obj != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolve-DPcqOEQ");
    }
    // Bit 1 clears the family, bit 2 the weight, bit 4 the style and bit 8 the synthesis.
    if ((i & 1) != 0) {
      fontFamily = null;
    }
    if ((i & 2) != 0) {
      fontWeight = FontWeight.י.ʾ();
    }
    if ((i & 4) != 0) {
      fontStyle = FontStyle.ʼ.ʼ();
    }
    if ((i & 8) != 0) {
      fontSynthesis = FontSynthesis.ʼ.ʻ();
    }
    return resolver.ʻ(fontFamily, fontWeight, fontStyle, fontSynthesis);
  }
}
