package ru.belrolia.reader4.util.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ru.belrolia.reader4.ReaderApp;

/**
 * The display options of the feed and article images; the image loader is set up with the app's
 * context the first time they are asked for.
 */
public final class ImageLoaderHelper {
    private static ImageLoaderHelper instance;

    private final DisplayImageOptions itemListArticleImage;
    private final DisplayImageOptions articleImage;

    private ImageLoaderHelper() {
        itemListArticleImage = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        articleImage = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(ReaderApp.getAppContext()).build());
        }
        return instance;
    }

    public DisplayImageOptions getConfigItemListArticleImage() {
        return itemListArticleImage;
    }

    public DisplayImageOptions getConfigArticleImage() {
        return articleImage;
    }
}
