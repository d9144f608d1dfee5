/*
 * Image view that shows the bitmap held by a WidgetAdapter: it registers itself as the adapter's
 * data set observer, and in handleDataChanged it shows the adapter's current bitmap, scaled to fit
 * and centred.
 */
package ru.braravik;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.il.ILAndroidImageView;

public class AdapterImageView extends ILAndroidImageView implements
		AdapterWidget<WidgetAdapter<Bitmap>> {
	private WidgetAdapter<Bitmap> mAdapter;

	public AdapterImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public AdapterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void setAdapter(WidgetAdapter<Bitmap> adapter) {
		// Setting the same adapter again returns early, so the view is not unregistered and then
		// registered again.
		if (mAdapter == adapter)
			return;
		if (mAdapter != null) {
			mAdapter.setDataSetObserver(null);
		}
		mAdapter = adapter;
		if (this.mAdapter != null)
			this.mAdapter.setDataSetObserver(this);
		handleDataChanged();
	}

	@Override
	public WidgetAdapter<Bitmap> getAdapter() {
		return mAdapter;
	}

	@Override
	public void handleDataChanged() {
		// With no adapter, the image already shown stays as it is.
		if (mAdapter != null)
			setImageBitmap(mAdapter.getData());
	}
}
