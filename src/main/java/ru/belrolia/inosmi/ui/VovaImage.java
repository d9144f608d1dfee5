/*
 * Adds only the XML-inflation constructor to VovaImageView.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.util.AttributeSet;

import ru.ixviria.ui.VovaImageView;

public class VovaImage extends VovaImageView {

    public VovaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
