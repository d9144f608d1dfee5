package ru.belrolia.reader4.util.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ru.belrolia.reader4.ReaderApp;

/** How the app's images are loaded and shown (Universal Image Loader options), by the place they appear. */
public final class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private final DisplayImageOptions articleImage = base().displayer(new FadeInBitmapDisplayer(200)).build();
    private final DisplayImageOptions itemListArticleImage = base().displayer(new RoundedBitmapDisplayer(8)).build();
    private final DisplayImageOptions newItemListArticleImage = base().displayer(new RoundedBitmapDisplayer(12)).build();
    private final DisplayImageOptions socialImage = base().displayer(new CircleBitmapDisplayer()).build();
    private final DisplayImageOptions squareAvatarImage = base().displayer(new RoundedBitmapDisplayer(4)).build();
    private final DisplayImageOptions quizImage = base().displayer(new FadeInBitmapDisplayer(200)).build();

    private ImageLoaderHelper() {
    }

    /** The options; the image loader is set up with the app's context the first time they are asked for. */
    public static ImageLoaderHelper getInstance() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(ReaderApp.getAppContext()).build());
        }
        return INSTANCE;
    }

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
    }

    /** A feed's big picture. */
    public DisplayImageOptions getConfigArticleImage() {
        return articleImage;
    }

    /** A list row's small picture. */
    public DisplayImageOptions getConfigItemListArticleImage() {
        return itemListArticleImage;
    }

    /** A card's picture (chat rooms, comments, catalog cards). */
    public DisplayImageOptions getConfigNewItemListArticleImage() {
        return newItemListArticleImage;
    }

    /** A picture inside an article; a portrait one is scaled to fit, a landscape one to fill. */
    public DisplayImageOptions getConfigInjectImage(boolean portrait) {
        return base().imageScaleType(portrait ? ImageScaleType.IN_SAMPLE_POWER_OF_2 : ImageScaleType.EXACTLY).build();
    }

    /** A rounded picture on a vertical card; a portrait one is scaled to fit, a landscape one to fill. */
    public DisplayImageOptions configInjectImageRoundedVert(boolean portrait) {
        return base().imageScaleType(portrait ? ImageScaleType.IN_SAMPLE_POWER_OF_2 : ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(12)).build();
    }

    /** A person's round picture. */
    public DisplayImageOptions getConfigSocialImage() {
        return socialImage;
    }

    /** A quote author's picture. */
    public DisplayImageOptions getSquareAvatarImage() {
        return squareAvatarImage;
    }

    /** A quiz cover. */
    public DisplayImageOptions getConfigQuizImage() {
        return quizImage;
    }
}
