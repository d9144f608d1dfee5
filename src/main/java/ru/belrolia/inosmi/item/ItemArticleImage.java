package ru.belrolia.inosmi.item;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.belrolia.inosmi.ui.UiImageWithCopyright;
import ru.belrolia.inosmi.ui.UiPlayerArticle;
import ru.belrolia.inosmi.ui.VovaImageQuad;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.ui.VovaImageViewQuad;

public class ItemArticleImage extends UiArticleView.Item {
    private VovaImageQuad image_article;
    private VovaImageViewQuad image_infographics;
    RelativeLayout rel, rel_img;
    ImageView ico, play;
    /**
     * Prepare builds nothing when the enclosure is null, and GetItem then returns GetNull.
     */
    DataArticle.Data_Enclosure enc;
    DataArticle data;
    boolean is_inject;
    boolean show_title;
    /**
     * Read only in Prepare, and only for photos.
     */
    boolean is_top = false;

    public ItemArticleImage(UiArticleView view, DataArticle data, DataArticle.Data_Enclosure _enc, boolean is_inject, boolean _show_title) {
        super(view);
        this.enc = _enc;
        this.data = data;
        this.is_inject = is_inject;
        this.show_title = _show_title;
    }

    @Override
    public View GetItem(View convertView) {
        try {
            // Every view Prepare creates must exist; if Prepare did nothing or threw, or after
            // onClose, the result is GetNull.
            if (rel != null && (image_article != null || image_infographics != null) && ico != null && play != null && enc != null) {
                // Infographics load only while the view has no bitmap, so later GetItem calls do
                // not reload them; photos are loaded again on every call.
                if (data.isInfogr() && image_infographics.bitmap == null) {
                    // The URL comes from DataArticle.get with the body key and this enclosure, and
                    // a tap forwards the article and enclosure to OnClick.
                    VovaImageLoader.LoadPicasso(image_infographics, DataArticle.get(DataArticle.getBodyKey(), enc), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OnClick(data, enc);
                        }
                    }, true);
                    // A long press only logs the image URL; returning false leaves the event
                    // unconsumed.
                    image_infographics.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {
                                ThreadTransanction.BAssert.log(DataArticle.get(DataArticle.getBodyKey(), enc));
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
                } else if (!data.isInfogr()) {
                    VovaImageLoader.LoadPicasso(image_article, DataArticle.get(DataArticle.getBodyKey(), enc), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OnClick(data, enc);
                        }
                    }, true);
                    image_article.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {
                                ThreadTransanction.BAssert.log(DataArticle.get(DataArticle.getBodyKey(), enc));
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
                }
                // The view passed matches the one Prepare created for this article type.
                setFocusFalse(data.isInfogr() ? image_infographics : image_article);
                return rel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetNull();
    }

    @Override
    public void Prepare() {
        try {
            if (enc != null) {
                rel = new RelativeLayout(getContext(), null, 0);
                rel_img = new RelativeLayout(getContext(), null, 0);
                rel_img.setId(R.id.rel_img_id);
                rel.addView(rel_img);
                rel_img.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                // A non-injected item with show_title gets the article title description pinned to
                // the bottom when a title exists. An injected item with an enclosure description
                // gets a text block below the image. Any other combination gets no caption.
                if (!is_inject && show_title) {
                    if (data.title != null) {
                        ItemArticleImageDescription itemimage = new ItemArticleImageDescription(getContext());
                        itemimage.Set(data);
                        itemimage.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), -2) {
                            {
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                            }
                        });
                        rel.addView(itemimage);
                    }
                } else {
                    if (is_inject && enc.description != null) {
                        final TextView textView = new TextView(getContext(), null, 0);
                        textView.setTextColor(0xff000000);
                        textView.setBackgroundColor(0xffececec);
                        textView.setTextSize(UiArticleView.font - 2);
                        rel.addView(textView);
                        // On a phone or in portrait the caption sits under the image at the left;
                        // on a tablet in landscape it is also centred.
                        if (Utils.IsPhone() || Utils.IsPortrait()) {
                            textView.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), -2) {
                                {
                                    addRule(RelativeLayout.BELOW, R.id.rel_img_id);
                                }
                            });
                        } else {
                            textView.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), -2) {
                                {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                                    addRule(RelativeLayout.BELOW, R.id.rel_img_id);
                                }
                            });
                        }
                        textView.setText(Html.fromHtml(enc.description));
                        if (Utils.IsPortrait())
                            textView.setPadding(UiArticleView.getOffset(), UiArticleView.getOffsetV(), UiArticleView.getOffset(), UiArticleView.getOffsetV());
                    }
                }
                if (data.isInfogr()) {
                    image_infographics = new VovaImageViewQuad(getContext(), null);
                    image_infographics.setLayoutParams(UiArticleView.getRelativeImageLP(enc));
                    image_infographics.is_filter = true;
                    rel_img.addView(image_infographics);
                } else {
                    image_article = new UiImageWithCopyright(getContext());
                    ((UiImageWithCopyright)image_article).Set(enc);
                    ((UiImageWithCopyright)image_article).showCopyright(!show_title);
                    if(is_top){
                        ((UiImageWithCopyright)image_article).setTop();
                    }
                    image_article.setLayoutParams(UiArticleView.getRelativeImageLP(enc));
                    image_article.is_filter = true;
                    rel_img.addView(image_article);
                }
                ico = new ImageView(getContext(), null, 0);
                rel_img.addView(ico);
                // Sizes are multiples of UiArticleView.den: ico is 30 square in the top-right
                // corner with 10 of margin, and play is 100 square in the centre.
                ico.setLayoutParams(new RelativeLayout.LayoutParams((int)(UiArticleView.den * 30), (int)(UiArticleView.den * 30)) {
                    {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                        rightMargin = topMargin = (int)(UiArticleView.den * 10);
                    }
                });
                play = new ImageView(getContext(), null, 0);
                rel_img.addView(play);
                play.setLayoutParams(new RelativeLayout.LayoutParams((int)(UiArticleView.den * 100), (int)(UiArticleView.den * 100)) {
                    {
                        addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    }
                });
                play.setImageResource(R.drawable.play_new);
                // Video shows the play badge. Audio hides it and adds a player along the bottom.
                // An external YouTube enclosure shrinks the badge to 80 and swaps in the YouTube
                // image. Any other enclosure hides the badge.
                if (enc.IsVideo()) {
                    play.setVisibility(View.VISIBLE);
                } else {
                    if (enc.IsAudio()) {
                        play.setVisibility(View.GONE);
                        UiPlayerArticle player = new UiPlayerArticle(getContext(), enc);
                        rel_img.addView(player);
                        player.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2) {
                            {
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                            }
                        });
                    } else {
                        if (enc.IsApplicationExternal()) {
                            if (enc.IsYoutube()) {
                                play.setLayoutParams(new RelativeLayout.LayoutParams((int)(UiArticleView.den * 80), (int)(UiArticleView.den * 80)) {
                                    {
                                        addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                                    }
                                });
                                play.setImageResource(R.drawable.youtube);
                            } else {
                                play.setVisibility(View.GONE);
                            }
                        } else {
                            play.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        try {
            if (image_article != null) {
                image_article.setTag(-220);
                image_article.setClickable(false);
                image_article = null;
            }
            if (image_infographics != null) {
                image_infographics.setTag(-220);
                image_infographics.setClickable(false);
                image_infographics = null;
            }
            // Clearing rel, ico, play and enc breaks GetItem's check, so the row returns GetNull
            // from then on.
            rel = null;
            ico = null;
            play = null;
            enc = null;
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has effect only before Prepare, because is_top is read nowhere else.
     */
    public void setTop(){
        is_top = true;
    }
}
