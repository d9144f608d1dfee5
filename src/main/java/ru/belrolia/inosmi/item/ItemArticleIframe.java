/*
 * Turns one embedded HTML fragment of an article into a card view. Prepare builds the layout once.
 * If the fragment mentions instagram, Prepare downloads the page named by the first iframe's src.
 * It pulls the owner name, avatar, picture and an optional video URL from the JSON in a script
 * tag, then fills an inflated card. If the fragment mentions tweet, Prepare shows the last
 * blockquote paragraph with recoloured links, then scrapes the linked page for avatar, name and
 * picture. Prepare hides the card at the end, and only the background result callbacks show it
 * again. GetItem needs the text and text view, so it must follow Prepare and returns GetNull after
 * onClose.
 */
package ru.belrolia.inosmi.item;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.activity.ActivityVideoViewer;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.HtmlToSpannedConverter;
import ru.ixviria.main.LinkMovementMethod;
import ru.ixviria.main.Q;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.main.VovaStringDownloader;
import ru.ixviria.ui.VovaImageView;

/**
 * Article list item for one embed fragment; the fields hold the views built in Prepare, which
 * GetItem and the background callbacks reuse later.
 */
public class ItemArticleIframe extends UiArticleView.Item {
    /**
     * Added to rel_content at the end of Prepare whatever branch ran; it being non-null is one of
     * the two conditions GetItem checks before returning rel.
     */
    TextView textView;
    /**
     * Outer view that GetItem returns; rel_content and v_bottom are added to it only in the
     * instagram and tweet branches.
     */
    RelativeLayout rel;
    /**
     * Rounded card that holds the inflated embed layout and the text view; its id is the anchor
     * that v_bottom is placed below.
     */
    RelativeLayout rel_content;
    ImageView image_ava;
    /**
     * Raw HTML fragment; its substrings choose the branch in Prepare, and onClose clears it to
     * null so GetItem stops returning rel.
     */
    String text;
    /**
     * Spacer under the card; every result callback shows or hides it together with rel_content, so
     * no gap is left when the card is gone.
     */
    View v_bottom;

    public ItemArticleIframe(UiArticleView view,String _text) {
        super(view);
        this.text = _text;
    }

    @Override
    public View GetItem(View convertView) {
        // The prepared container is returned only while both text and textView are set; in any
        // other case, or if an exception is thrown, GetNull is returned.
        try {
            if (textView != null && text != null) {
                // A tapped link is logged and its href passed to Starter.OpenLink; the handler is
                // installed again on every GetItem call.
                textView.setMovementMethod(LinkMovementMethod.getInstance(
                        new LinkMovementMethod.IUrlHandler() {
                            public void post(String href, String path) {
                                ThreadTransanction.BAssert.log("link " + href);
                                Starter.OpenLink(getContext(), href);
                            }
                        })
                );
                setFocusFalse(textView);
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
            // Views are created here rather than in GetItem so the background callbacks started
            // below already have their target views.
            rel = new RelativeLayout(getContext(), null, 0);
            rel.setBackgroundColor(0x22777777);
            rel_content = new RelativeLayout(getContext(), null, 0);
            rel_content.setBackgroundResource(R.drawable.xml_roundrect);
            v_bottom = new View(getContext(), null, 0);
            // p is 10 passed through Q.getRealSize; it is used as the card's top, left and right
            // margin and as the spacer height, so the gap is equal on all four sides of the card.
            final int p = (int) Q.getRealSize(10);
            rel_content.setId(R.id.iframe_content_id);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card spans the width and wraps its
            // content height.
            rel_content.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2) {
                {
                    topMargin = leftMargin = rightMargin = p;
                }
            });
            // The BELOW rule depends on setId above; without the id the spacer would have no
            // anchor and would sit at the top.
            v_bottom.setLayoutParams(new RelativeLayout.LayoutParams(-1, p) {
                {
                    addRule(RelativeLayout.BELOW, R.id.iframe_content_id);
                }
            });
            textView = new TextView(getContext(), null, 0);
            textView.setTextSize(Q.getRealTextSize(16));
            // The branch is chosen by plain substring, so a fragment containing both words takes
            // the instagram path, and one with neither only gets the text view added at the end.
            if (text.contains("instagram")) {
                // Only the first iframe is used; with no iframe nothing is inflated or downloaded.
                Elements el = Jsoup.parse(text).select("iframe");
                if (el.size() != 0) {
                    final Element iframe = el.get(0);
                    View view = View.inflate(getContext(), R.layout.item_insta, null);
                    final VovaImageView image_ava = (VovaImageView) view.findViewById(R.id.image_instagram_user);
                    final TextView text_ava = (TextView) view.findViewById(R.id.text_instagram_user);
                    final VovaImageView image = (VovaImageView) view.findViewById(R.id.image_instagram);
                    // On a tablet in landscape the picture becomes a square of the article image
                    // width, centred and pushed down by 58 scaled units.
                    if (!Utils.IsPhone() && !Utils.IsPortrait()) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiArticleView.getImgW(), UiArticleView.getImgW());
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                        lp.topMargin = (int) Q.getRealSize(58);
                        image.setLayoutParams(lp);
                    }
                    final ImageView image_play = (ImageView) view.findViewById(R.id.image_instagram_play);
                    // The play badge stays hidden until the result confirms a video with a URL.
                    image_play.setVisibility(View.GONE);
                    rel_content.addView(view);
                    rel.addView(rel_content);
                    rel.addView(v_bottom);
                    // run() downloads and parses the page and stores what it finds in this
                    // runnable's own fields, which result() reads afterwards; the return value is
                    // always null and carries nothing.
                    ThreadTransanction.execute_http("instagram", new ThreadTransanction.ThreadRunnable<Object>() {
                        String user_name, url_avatar, url_image, url_video, content;
                        boolean is_video = false;

                        @Override
                        public Object run() {
                            // Reset first because result() treats a null user name as failure and
                            // hides the card.
                            user_name = null;
                            content = VovaStringDownloader.GetSync(iframe.attr("src"));
                            // The lazy group captures everything between the _sharedData
                            // assignment and the first closing script tag; if no such script is
                            // found, every field stays unset and the card is hidden.
                            Matcher m = Pattern.compile("<script type=\"text/javascript\">window._sharedData = (.*?)</script>").matcher(content);
                            if (m.find()) {
                                try {
                                    JSONObject jo = new JSONObject(m.group(1));
                                    // Each value is read in its own try so a missing key loses
                                    // only that value; for example, a page without video_url still
                                    // yields the name, avatar and picture, and is_video keeps
                                    // false if its key is absent.
                                    try {
                                        user_name = jo.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getJSONObject("owner").getString("username");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        url_avatar = jo.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getJSONObject("owner").getString("profile_pic_url");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        url_image = jo.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getString("display_src");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        is_video = jo.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getBoolean("is_video");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // video_url is looked up only when is_video came back
                                        // true.
                                        if (is_video) {
                                            url_video = jo.getJSONObject("entry_data").getJSONArray("ReactComponent").getJSONObject(0).getJSONObject("props").getJSONObject("media").getString("video_url");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ThreadTransanction.BAssert.log(jo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        public void result(ThreadTransanction.ThreadStatus status, Object data) {
                            // The user name is the success flag: without it the card and spacer
                            // are set to GONE even if other URLs were found.
                            if (user_name != null) {
                                text_ava.setText(user_name);
                                if (url_avatar != null)
                                    VovaImageLoader.LoadPicasso(image_ava, url_avatar, null, true);
                                if (url_image != null)
                                    VovaImageLoader.LoadPicasso(image, url_image, null, false);
                                // Playback is wired only when both the video flag and its URL
                                // exist; otherwise the play badge is INVISIBLE, keeping its space,
                                // and an empty listener replaces any earlier click action.
                                if (is_video && url_video != null) {
                                    image_play.setVisibility(View.VISIBLE);
                                    rel_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Uri uri = Uri.parse(url_video);
                                                android.content.Intent intent = new android.content.Intent(getContext(), ActivityVideoViewer.class);
                                                // The new-task flag lets startActivity work when the
                                                // context is not an activity.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setData(uri);
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    image_play.setVisibility(View.INVISIBLE);
                                    rel_content.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                                }
                                v_bottom.setVisibility(View.VISIBLE);
                                rel_content.setVisibility(View.VISIBLE);
                            } else {
                                rel_content.setVisibility(View.GONE);
                                v_bottom.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            } else if (text.contains("tweet")) {
                // In this branch only, the outer view's background is replaced with the tweet
                // colour.
                rel.setBackgroundColor(0xffc0deed);
                org.jsoup.nodes.Document doc = Jsoup.parse(text);
                // The last link in the blockquote is taken as the page to scrape, and the HTML of
                // the last paragraph becomes the visible tweet text.
                final Elements tw1 = doc.select("blockquote a");
                String content = doc.select("blockquote p").last().toString();
                if (tw1.size() > 0) {
                    final String url = tw1.last().attr("href");
                    View view = View.inflate(getContext(), R.layout.item_tweet, null);
                    final VovaImageView image_ava = (VovaImageView) view.findViewById(R.id.image_tweet_user);
                    final TextView text_ava = (TextView) view.findViewById(R.id.text_tweet_user);
                    final TextView text_content = (TextView) view.findViewById(R.id.text_tweet);
                    final VovaImageView image = (VovaImageView) view.findViewById(R.id.image_tweet);
                    // On a tablet in landscape the picture becomes a square of the article image
                    // width, centred 5 scaled units below the tweet text.
                    if (!Utils.IsPhone() && !Utils.IsPortrait()) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiArticleView.getImgW(), UiArticleView.getImgW());
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                        lp.topMargin = (int) Q.getRealSize(5);
                        lp.addRule(RelativeLayout.BELOW, R.id.text_tweet);
                        image.setLayoutParams(lp);
                    }
                    rel_content.addView(view);
                    rel.addView(rel_content);
                    rel.addView(v_bottom);
                    // Every URLSpan from the converter is swapped for a URLSpanBlack over the same
                    // start and end, so URLSpanBlack decides link colour and underline; the casts
                    // rely on the converter returning a Spannable.
                    Spanned sp = HtmlToSpannedConverter.Convert(content);
                    for (URLSpan u : sp.getSpans(0, sp.length(), URLSpan.class)) {
                        int start = sp.getSpanStart(u);
                        int end = sp.getSpanEnd(u);
                        ((Spannable) sp).removeSpan(u);
                        URLSpan url_s = new URLSpanBlack(u.getURL());
                        ((Spannable) sp).setSpan(url_s, start, end, 0);
                    }
                    text_content.setText(sp);
                    // read() parses the downloaded page and keeps the results in this object;
                    // accept() later applies them to the views.
                    final ContentReader cr = new ContentReader() {
                        String user_name, url_avatar, url_image;

                        @Override
                        public void read(String content) {
                            Document doc = Jsoup.parse(content);
                            // Each select takes the first element with that exact class attribute;
                            // if nothing matches, get(0) throws and stops read, so the fields read
                            // after it stay null.
                            url_avatar = doc.select("img[class=avatar js-action-profile-avatar]").get(0).attr("src");
                            user_name = doc.select("strong[class=fullname js-action-profile-name show-popup-with-id]").get(0).text();
                            url_image = doc.select("a[class=media media-thumbnail twitter-timeline-link is-preview] div img").get(0).attr("src");
                        }

                        @Override
                        public void accept() {
                            // Here the avatar URL is the success flag; link handling on the tweet
                            // text is enabled only when the scrape found one.
                            if (url_avatar != null) {
                                text_content.setMovementMethod(LinkMovementMethod.getInstance(
                                        new LinkMovementMethod.IUrlHandler() {
                                            public void post(String href, String path) {
                                                Starter.OpenLink(getContext(), href);
                                            }
                                        })
                                );
                                VovaImageLoader.LoadPicasso(image_ava, url_avatar, null, true);
                                if (user_name != null)
                                    text_ava.setText(user_name);
                                // The picture gets a do-nothing click listener; when there is no
                                // picture its view is set to GONE so it takes no space.
                                if (url_image != null) {
                                    VovaImageLoader.LoadPicasso(image, url_image, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }, true);
                                } else {
                                    image.setVisibility(View.GONE);
                                }
                                v_bottom.setVisibility(View.VISIBLE);
                                rel_content.setVisibility(View.VISIBLE);
                            } else {
                                rel_content.setVisibility(View.GONE);
                                v_bottom.setVisibility(View.GONE);
                            }
                        }
                    };
                    // The page is downloaded and passed to read() in run(), and result() calls
                    // accept() to apply what read() stored.
                    ThreadTransanction.execute_http("tweet", new ThreadTransanction.ThreadRunnable<Object>() {
                        @Override
                        public Object run() {
                            String content = VovaStringDownloader.GetSync(url);
                            cr.read(content);
                            return null;
                        }

                        @Override
                        public void result(ThreadTransanction.ThreadStatus status, Object data) {
                            cr.accept();
                        }
                    });
                }
            }
            // Hides the card on every branch; only the result callbacks above can make it visible
            // again.
            rel_content.setVisibility(View.GONE);
            textView.setTextColor(0xff000000);
            textView.setPadding(UiArticleView.getOffset(), UiArticleView.getOffsetV(),
                    UiArticleView.getOffset(), UiArticleView.getOffsetV());
            rel_content.addView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        // Once text and textView are null, GetItem returns GetNull; the text view is emptied
        // before its reference is dropped.
        try {
            text = null;
            if (textView != null) {
                textView.setText("");
            }
            textView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Refresh() {
    }

    /**
     * Two-step contract: read() receives the downloaded page and stores what it extracts, and
     * accept() then applies that state, so an implementation keeps its data between the two calls.
     */
    public interface ContentReader {
        public void read(String content);

        public void accept();
    }

    /**
     * Link span that keeps its URL but draws in the main colour, underlined only when the URL
     * contains "rme-rian".
     */
    private class URLSpanBlack extends URLSpan {
        boolean is_article = false;

        public URLSpanBlack(String url) {
            super(url);
            // The underline choice is made once here from the URL; updateDrawState only reads it.
            if (url.contains("rme-rian"))
                is_article = true;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the colour and underline set afterwards replace the defaults it
            // applies.
            super.updateDrawState(ds);
            try {
                ds.setColor(Q.getColor(R.color.main));
                if (!is_article) {
                    ds.setUnderlineText(false);
                } else {
                    ds.setUnderlineText(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
