/*
 * Decodes image files into bitmaps downscaled to fit conf.max. Where the platform allows, it
 * reuses memory from bitmaps that views have released. readFile does all decoding under one lock,
 * because the Options objects and the 64 KB buffer are static and shared. It first reads only the
 * bounds, then chooses a power-of-two sample size, then decodes into an inBitmap taken from the
 * soft-referenced reuse set. It can also replace the file with the downscaled image. release fills
 * that set, and getBitmapFromReusableSet takes from it, dropping entries that are cleared or
 * immutable.
 */
package com.il;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ru.ixviria.main.VovaFast;

public class ILFileReader {
	static final Integer lock = 1;

	/**
	 * Shared by every decode and touched only while readFile holds lock.
	 */
	final static byte[] temp_storage = new byte[1024 * 64];
	final static BitmapFactory.Options options_original = new BitmapFactory.Options();
	final static BitmapFactory.Options options = new BitmapFactory.Options();

	static {
		options_original.inJustDecodeBounds = true;
		options.inDither = true;

		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	public static Bitmap readFile(File file, IL.DataIL conf) {
		synchronized (lock) {
			Bitmap decoded = null;
			try {
				// The bounds-only pass fills outWidth and outHeight without allocating pixels.
				BitmapFactory.decodeFile(file.getPath(), options_original);
				options_original.inSampleSize = calculateInSampleSize(options_original, conf.max, conf.max);

				options.inSampleSize = options_original.inSampleSize;
				// Reuse is tried for any sample size on KitKat and later, but only at sample size
				// 1 on Honeycomb, which matches canUseForInBitmap's exact-size rule there.
				// inMutable makes the result mutable, so it can pass the isMutable check when it
				// is pooled later.
				if (ILUtils.hasKitKat() || (options.inSampleSize == 1 && ILUtils.hasHoneycomb())) {
					options.inMutable = true;
					options.inBitmap = getBitmapFromReusableSet(options_original);
				} else {
					// This reset is needed because options is static and would otherwise keep the
					// previous call's inBitmap.
					options.inBitmap = null;
				}
				if (conf.noAlpha) {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				} else {
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}
				options.inTempStorage = temp_storage;

				decoded = BitmapFactory.decodeFile(file.getPath(), options);

				// When the image was downscaled and needResizeCache is set, the original file is
				// renamed to a timestamped name and deleted. The decoded bitmap is then written
				// back to the original path, so later reads load the smaller file.
				if (options.inSampleSize != 1 && conf.needResizeCache) {
					File file_for_rename = new File(file.getAbsolutePath() + System.currentTimeMillis());
					file.renameTo(file_for_rename);
					file_for_rename.delete();
					if (conf.noAlpha) {
						VovaFast.BitmapToJPGFile(file, decoded);
					} else {
						VovaFast.BitmapToPNGFile(file, decoded);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null if decoding threw.
			return decoded;
		}
	}

	public static void release(Bitmap bitmap) {
		// Pooled through a SoftReference, so the garbage collector can still reclaim the bitmap
		// before it is reused.
		mReusableBitmaps.add(new SoftReference<Bitmap>(bitmap));
	}

	static Set<SoftReference<Bitmap>> mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

	static Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		Bitmap bitmap = null;

		if (mReusableBitmaps == null) {
			mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
		}

		if (mReusableBitmaps != null && !mReusableBitmaps.isEmpty()) {
			synchronized (mReusableBitmaps) {
				final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
				Bitmap item;

				while (iterator.hasNext()) {
					item = iterator.next().get();

					// Cleared or immutable entries are removed as they are met. The first entry
					// that fits is removed before it is returned, so it is never handed out twice.
					if (null != item && item.isMutable()) {
						if (canUseForInBitmap(item, options)) {
							bitmap = item;
							iterator.remove();
							break;
						}
					} else {
						iterator.remove();
					}
				}
			}
		}

		return bitmap;
	}

	private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
		if (!ILUtils.hasKitKat()) {
			// Before KitKat a reused bitmap must match the full dimensions exactly, and no
			// sampling is allowed.
			return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
		}
		// Example: a 4000x3000 image at inSampleSize 4 on an ARGB_8888 candidate needs 1000*750*4
		// = 3,000,000 bytes. The bytes per pixel come from the candidate's config.
		int width = targetOptions.outWidth / targetOptions.inSampleSize;
		int height = targetOptions.outHeight / targetOptions.inSampleSize;
		int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
		return byteCount <= candidate.getAllocationByteCount();
	}

	private static int getBytesPerPixel(Bitmap.Config config) {
		if (config == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (config == Bitmap.Config.RGB_565) {
			return 2;
		} else if (config == Bitmap.Config.ARGB_4444) {
			return 2;
		} else if (config == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		// Configs not listed above count as 1 byte per pixel.
		return 1;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int width_max, int height_max) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > height_max || width > width_max) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Largest power of two that keeps both halves above the requested size
			while (halfHeight / inSampleSize > height_max && halfWidth / inSampleSize > width_max) {
				inSampleSize *= 2;
			}

			// Example with a 4000x3000 image and max 1024: the loop above yields 2 (1500 > 1024,
			// then 750 stops it). size = 6,000,000 against an accept_size of 2,097,152; halving
			// gives 4 at 3,000,000 and 8 at 1,500,000, so the result is 8.
			long size = width * height / inSampleSize;
			long accept_size = width_max * height_max * 2;
			while (size > accept_size) {
				inSampleSize *= 2;
				size /= 2;
			}
		}

		return inSampleSize;
	}

	final static ArrayList<byte[]> temp_storages = new ArrayList<byte[]>();
	static int current_temp_storage = 0;

	/**
	 * Rotates over four 32 KB buffers created on the first call. The counter is incremented before
	 * use, so the first call returns index 1 and index 0 comes fourth.
	 */
	synchronized static byte[] getCurrent() {
		if (temp_storages.size() == 0) {
			temp_storages.add(new byte[1024 * 32]);
			temp_storages.add(new byte[1024 * 32]);
			temp_storages.add(new byte[1024 * 32]);
			temp_storages.add(new byte[1024 * 32]);
		}

		current_temp_storage++;
		if (current_temp_storage >= temp_storages.size()) {
			current_temp_storage = 0;
		}
		return temp_storages.get(current_temp_storage);
	}
}
