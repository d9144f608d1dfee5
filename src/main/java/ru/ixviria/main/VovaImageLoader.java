/*
 * Binds image and gif views to URLs. A hit in the memory cache is shown at once. On a miss, the
 * view is tagged with the URL, a pending record goes into list or list_gif, and an async fetch
 * starts. The shared binder, registered once in init, receives the download events. It matches
 * pending records by URL, updates only views whose tag still equals that URL, and drops every
 * matching record. On an error the view is cleared and gets a click listener that loads it again.
 * When IS_IL is set, LoadPicasso hands ILImageView instances to the IL loader instead.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.il.IL;
import com.il.ILImageView;

import java.util.ArrayList;

import ru.ixviria.ui.VovaGifView;

public class VovaImageLoader {

    /**
     * False by default; when true, LoadPicasso and LoadPicassoBackground route requests to IL
     * instead of ImageHelp.
     */
    public static boolean IS_IL = false;

    /**
     * Pending image request: the target view, its URL, the listener to install on success, and
     * whether the bitmap should also be put into the memory cache.
     */
    public static class DataImageLoad{


        String url;

        ru.ixviria.ui.VovaImageView image;

        View.OnClickListener listener;

        boolean is_cached = false;

        /**
         * Matches when the other record holds the same view instance and an equal URL; otherwise
         * it falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof DataImageLoad){
                DataImageLoad i = (DataImageLoad)o;
                if(i.image==image && i.url.equals(url)){
                    return true;
                }
            }
            return super.equals(o);
        }
    }

    /**
     * Pending gif request; is_crop is passed to Set once the movie arrives.
     */
    public static class DataGifLoad{

        String url;

        boolean is_crop;

        VovaGifView gif;

        View.OnClickListener listener;

    }

    /**
     * Stays null until init runs; each Load calls init before adding to it.
     */
    static ArrayList<DataImageLoad> list;



    static ArrayList<DataGifLoad> list_gif;

    /**
     * Dispatches on the event id. The payload is cast to the matching download type, and any
     * exception inside a branch is caught so a bad event cannot break the listener.
     */
    static SettingHelper.IBinder binder = new SettingHelper.IBinder() {
        @Override
        public void handle(Integer id, final Object data) {

            if(id.equals(ImageHelp.EVENT_GET)){
                try{
                    final ImageHelp.DataImageDownload download = (ImageHelp.DataImageDownload)data;
                    // Two records for the same URL can sit at indexes 0 and 1. Removing index 0
                    // shifts the second record to 0, and the i-- makes the loop check index 0
                    // again, so it is not skipped.
                    for(int i=0;i<list.size(); i++){
                        final DataImageLoad d = list.get(i);
                        if(d.url.equals(download.url)){
                            // Caches only when the request asked for it and the bitmap is not
                            // already in the cache.
                            if(d.is_cached && ImageHelper.getBitmapFromMemCache(download.url)==null){
                                ImageHelper.addBitmapToMemoryCache(download.url, download.bitmap);
                            }
                            // The view may have been bound to another URL since the request. In
                            // that case it is left untouched, but its stale record is still
                            // removed.
                            if(d.image.getTag().toString().equals(download.url)){
                                d.image.Set(download.bitmap, true);
                                if (d.listener != null) {
                                    d.image.setOnClickListener(d.listener);
                                }else{
                                    d.image.setClickable(false);
                                }
                            }
                            list.remove(i);
                            i--;
                        }
                    }
                }catch(Exception e){e.printStackTrace();}
            }else if(id.equals(ImageHelp.EVENT_ERROR)){
                try{
                    final ImageHelp.DataImageDownload d = (ImageHelp.DataImageDownload)data;
                    for(int i=0;i<list.size(); i++){
                        final DataImageLoad l = list.get(i);
                        if(l.url.equals(d.url)){
                            if(l.image.getTag().toString().equals(d.url)){
                                l.image.Clear();
                                // The retry listener runs Load again with the original listener
                                // and cache flag.
                                l.image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Load(l.image, d.url, l.listener, l.is_cached);
                                    }
                                });
                            }
                            list.remove(i);
                            i--;
                        }
                    }
                }catch(Exception e){}
            }else if(id.equals(GifHelp.EVENT_GET)){
                try{
                    final GifHelp.DataMovieDownload d = (GifHelp.DataMovieDownload)data;
                    for(int i=0;i<list_gif.size(); i++){
                        final DataGifLoad dd = list_gif.get(i);
                        if(dd.url.equals(d.url)){
                            if(dd.gif.getTag().toString().equals(d.url)){
                                dd.gif.Clear();
                                dd.gif.Set(d.movie,dd.is_crop);
                                if (dd.listener != null) {
                                    dd.gif.setOnClickListener(dd.listener);
                                }
                                // Fades the view in over 300 ms only when the view reports that it
                                // is animating.
                                if(dd.gif.isAnimating()) {
                                    dd.gif.clearAnimation();
                                    final AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                                    anim.setDuration(300L);
                                    dd.gif.startAnimation(anim);
                                }
                            }
                            list_gif.remove(i);
                            i--;
                        }
                    }
                }catch(Exception e){}
            }else if(id.equals(GifHelp.EVENT_ERROR)){
                try{
                    final GifHelp.DataMovieDownload d = (GifHelp.DataMovieDownload)data;
                    for(int i=0;i<list_gif.size(); i++){
                        final DataGifLoad dd = list_gif.get(i);
                        if(dd.url.equals(d.url)){
                            if(dd.gif.getTag().toString().equals(d.url)){
                                dd.gif.Clear();
                                dd.gif.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Resets the tag first, because Load returns early when
                                        // the tag already equals the URL.
                                        dd.gif.setTag(null);
                                        Load(dd.gif, d.url);
                                    }
                                });
                            }
                            list_gif.remove(i);
                            i--;
                        }
                    }
                }catch(Exception e){}
            }

        }
    };



    static boolean is_init = false;

    /**
     * Only the first call creates both queues and registers the binder; later calls do nothing.
     */
    public static void init(){
        if(!is_init) {
            list = new ArrayList<>();
            list_gif = new ArrayList<>();
            SettingHelper.Bind(binder);
            is_init = true;
        }
    }

    /**
     * Returns the stored bitmap, or downloads it synchronously. If another download of the same
     * URL is running, it polls every 500 ms until that ends and then calls itself again to read
     * the result, so it blocks the calling thread.
     */
    static Bitmap get(String url){
        Bitmap res = ImageHelp.Get(url);
        if(res==null){
            if(!ImageHelp.IsDownloading(url)) {
                res = ImageHelp.DownloadAndStore(url);
            }else{
                while(ImageHelp.IsDownloading(url)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                res = get(url);
            }
        }
        return res;
    }




    /**
     * A null URL is ignored.
     */
    public static void LoadPicassoBackground(final String url){
        if(url==null) return;
        if(IS_IL) {
            IL.loadBackground(IL.DataILCreator.create().setNoAlpha().get(url));
        }else
            ImageHelp.DownloadBackground(url);
    }

    public static void LoadPicasso(ru.ixviria.ui.VovaImageView vova, final String url, View.OnClickListener listener, final boolean is_cached){
        if(vova==null || url==null) return;
        // The IL path needs both the flag and an ILImageView; any other view goes to the usual
        // loader.
        if(IS_IL && vova instanceof ILImageView){
            ILImageView v = (ILImageView)vova;
            v.getCreator().isInMemory(is_cached);
            if (listener != null)
                v.setOnClickListener(listener);
            v.Set(url);
        }else{
            if(Vova.IsLoging()){
                ThreadTransanction.BAssert.log("usual loader enabled");
            }
            Load(vova, url,listener, is_cached);
        }
    }

    /**
     * is_cached is ignored; ImageHelper.Load receives null in place of its other arguments.
     */
    public static void LoadImageView(final ImageView image, final String url, final View.OnClickListener listener, final boolean is_cached){
        ImageHelper.Load(image, url, null,listener, null);
    }


    public static void Load(final ru.ixviria.ui.VovaImageView image, final String url, final View.OnClickListener listener, final boolean is_cached){

        init();

        try{
            // A view already bound to this URL keeps its current request. Exceptions from reading
            // the tag are swallowed and loading continues.
            if(image.getTag()!=null && image.getTag().toString().equals(url)) return;
        }catch(Exception e){}
        image.Clear();

        // On a memory-cache hit the bitmap is set directly; no record is queued and no fetch
        // starts.
        Bitmap bitmap_cashed = ImageHelper.getBitmapFromMemCache(url);
        if(bitmap_cashed!=null){
            image.Set(bitmap_cashed, true);
            if (listener != null)
                image.setOnClickListener(listener);
        }else {
            // The tag is set before queueing, so the binder can tell that the view still wants
            // this URL when the event arrives.
            image.setTag(url);

            DataImageLoad data = new DataImageLoad();
            data.url = url;
            data.listener = listener;
            data.image = image;
            data.is_cached = is_cached;

            list.add(data);
            ImageHelp.GetAsync(url);
        }

    }

    /**
     * Defaults: no click listener, and crop enabled.
     */
    public static void Load(VovaGifView gif, final String url){
        Load(gif,url,null,true);
    }


    public static void Load(VovaGifView gif, final String url, final View.OnClickListener listener, final boolean is_crop){

        init();

        try{
            if(gif.getTag()!=null && gif.getTag().toString().equals(url)) return;
        }catch(Exception e){}
        gif.Clear();

        // On a GifHelp cache hit the movie is set immediately; otherwise the request is queued for
        // the binder, the same way as images.
        if(GifHelp.IsCashed(url)){
            gif.Set(GifHelp.Get(url), is_crop);
            if (listener != null)
                gif.setOnClickListener(listener);
        }else {
            gif.setTag(url);

            DataGifLoad data = new DataGifLoad();
            data.url = url;
            data.gif = gif;
            data.is_crop = is_crop;
            data.listener = listener;

            list_gif.add(data);
            GifHelp.GetAsync(url);
        }
    }
}
