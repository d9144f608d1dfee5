/*
 * A layout that draws, over its children, either a fixed bitmap or an image fetched by URL through
 * ImageHelp. dispatchDraw picks the bitmap first. Failing that, it draws the cached image for url;
 * failing that, a background color and a placeholder chosen by whether the URL is still
 * downloading. handle receives download events through the SettingHelper binding: it redraws on
 * success, and on error adds tap-to-retry when an update placeholder is set. The placeholders and
 * color are static, shared by every instance.
 */
package ru.ixviria.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VovaImageView extends SettingHelper.BindedRelativeLayout {

    String url;
    Bitmap bitmap;
    View.OnClickListener listener;

    /**
     * Passed on to VovaCanvas.DrawImage for the bitmap or the cached image; placeholders are
     * always drawn with false.
     */
    Boolean is_crop;

    static Bitmap placeholder_update;
    static Bitmap placeholder_loading;
    static Integer color;

    /**
     * Makes the URL listener get installed when the cached image is first drawn; each URL Set
     * resets it to true.
     */
    Boolean is_first = true;

    public VovaImageView(Context context) {
        super(context);
    }

    public VovaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Affects every instance at once; a null argument just leaves out that color or placeholder
     * when drawing.
     */
    public static void SetPlaceholder(Bitmap placeholder_update, Bitmap placeholder_loading, Integer background_color) {
        VovaImageView.placeholder_update = placeholder_update;
        VovaImageView.placeholder_loading = placeholder_loading;
        VovaImageView.color = background_color;
    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(bitmap!=null) {
            // The destination covers the view's whole measured area.
            Rect src = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            VovaCanvas.DrawImage(canvas, bitmap, src, is_crop);
        }else if (url != null) {
            Rect src = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            if (ImageHelp.IsCashed(url)) {
                Bitmap bitmap = ImageHelp.Get(url);
                if (is_first) {
                    if (listener != null)
                        setOnClickListener(listener);
                }
                VovaCanvas.DrawImage(canvas, bitmap, src, is_crop);
                is_first = false;
            } else {
                if (color != null) {
                    canvas.drawColor(color);
                }
                // The loading placeholder is used while the fetch runs. When the URL is neither
                // cached nor downloading, as after an error, the update placeholder is used,
                // falling back to the loading one.
                if (ImageHelp.IsDownloading(url)) {
                    if (placeholder_loading != null) {
                        VovaCanvas.DrawImage(canvas, placeholder_loading, src, false);
                    }
                } else {
                    if (placeholder_update != null) {
                        VovaCanvas.DrawImage(canvas, placeholder_update, src, false);
                    } else if (placeholder_loading != null) {
                        VovaCanvas.DrawImage(canvas, placeholder_loading, src, false);
                    }
                }
            }
        }
    }



    /**
     * No listener and no cropping.
     */
    public void Set(final String url){
        Set(url,null,false);
    }

    public void Set(final String url, final Boolean is_crop){
        Set(url,null, is_crop);
    }

    /**
     * Clears url and listener (also the one an earlier image put on the view) so dispatchDraw uses the bitmap and
     * handle ignores download events.
     */
    public void Set(final Bitmap bitmap, final Boolean is_crop){
        this.url = null;
        this.bitmap = bitmap;
        this.listener = null;
        setOnClickListener(null);
        setClickable(false);
        this.is_crop = is_crop;
        invalidate();
    }

    public void Set(final String url, final View.OnClickListener listener, final Boolean is_crop){
        this.is_first = true;
        this.url = url;
        this.bitmap = null;
        this.listener = listener;
        // An earlier image's listener or retry goes; this one's listener is set on its first draw.
        setOnClickListener(null);
        setClickable(false);
        this.is_crop = is_crop;
        // A null URL hides the view and starts no fetch.
        if(url == null){
            setVisibility(View.INVISIBLE);
        }else {
            // Starts a fetch only on a cache miss; the EVENT_GET handler then redraws, and
            // dispatchDraw finds the image in the cache.
            if (!ImageHelp.IsCashed(url)) {
                ImageHelp.GetAsync(url);
            }
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }



    @Override
    public void handle(Integer id, Object data) {
        // In bitmap mode url is null, so download events are ignored.
        if(url==null) return;

        if(id==ImageHelp.EVENT_GET){
            try{
                ImageHelp.DataImageDownload download = (ImageHelp.DataImageDownload)data;
                if(url!=null && download.url.equals(url)){
                    invalidate();
                }
            }catch(Exception e){e.printStackTrace();}
        }else if(id==ImageHelp.EVENT_ERROR){
            try{
                ImageHelp.DataImageDownload download = (ImageHelp.DataImageDownload)data;
                if(url!=null && download.url.equals(url)){
                    // Retry is offered only when an update placeholder exists, so the tap target
                    // matches what is drawn.
                    if (placeholder_update != null) {
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restarts the fetch and redraws, so the loading placeholder
                                // replaces the update one while it runs.
                                ImageHelp.GetAsync(url);
                                invalidate();
                            }
                        });
                    }
                    invalidate();
                }
            }catch(Exception e){e.printStackTrace();}
        }
    }

}
