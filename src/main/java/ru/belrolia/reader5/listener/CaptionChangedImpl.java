package ru.belrolia.reader5.listener;

import android.view.View;

import ru.belrolia.reader5.ui.view.ReactionsViewInosmi;

/**
 * The captions beside the reactions of a panel: the caption of the reaction being pressed is
 * activated while the finger is down.
 */
public class CaptionChangedImpl {
    private View captionViewLike;
    private View captionViewSmile;
    private View captionViewAmazing;
    private View captionViewSad;
    private View captionViewAngry;
    private View captionViewDislike;

    /** pos is the reaction slot (ReactionsViewInosmi.POS_LIKE or POS_DISLIKE). */
    public void onCaptionChanged(int pos, boolean pressed) {
        View caption = pos == ReactionsViewInosmi.Companion.getPOS_DISLIKE() ? captionViewDislike : captionViewLike;
        if (caption != null) {
            caption.setActivated(pressed);
        }
    }

    public View getCaptionViewLike() {
        return captionViewLike;
    }

    public void setCaptionViewLike(View view) {
        captionViewLike = view;
    }

    public View getCaptionViewSmile() {
        return captionViewSmile;
    }

    public void setCaptionViewSmile(View view) {
        captionViewSmile = view;
    }

    public View getCaptionViewAmazing() {
        return captionViewAmazing;
    }

    public void setCaptionViewAmazing(View view) {
        captionViewAmazing = view;
    }

    public View getCaptionViewSad() {
        return captionViewSad;
    }

    public void setCaptionViewSad(View view) {
        captionViewSad = view;
    }

    public View getCaptionViewAngry() {
        return captionViewAngry;
    }

    public void setCaptionViewAngry(View view) {
        captionViewAngry = view;
    }

    public View getCaptionViewDislike() {
        return captionViewDislike;
    }

    public void setCaptionViewDislike(View view) {
        captionViewDislike = view;
    }
}
