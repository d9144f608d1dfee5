/*
 * Fills one small feed cell for an article from an inflated layout that holds a title, date,
 * publisher, country, a type icon and two image views, a photo one and an infographic one, of
 * which only one is shown. Set copies the article into those views and records two flags,
 * is_important and is_infographics. dispatchDraw reads the flags after the children have drawn. It
 * then paints a bottom separator strip for important articles and a four-sided border for
 * infographics.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.EllipsizingTextView;
import ru.belrolia.inosmi.ui.VovaImageQuad;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.ui.VovaImageViewQuad;

public class ItemFeedImageCellSmall extends RelativeLayout {
	EllipsizingTextView text_title, text_date, text_publisher, text_country;
	ImageView image_type;
	VovaImageQuad  image_article;
	VovaImageViewQuad  image_infographics;
	
	RelativeLayout frame;
	
	/**
	 * Set writes this flag, and it decides two things: which image view receives the download, and
	 * whether dispatchDraw paints the border.
	 */
	boolean is_infographics = false;
	
	/**
	 * Thickness of each of the four infographic border strips, passed through Q.getRealSize before
	 * every use.
	 */
	static Integer BORDER_WIDTH = 4;
	
	public ItemFeedImageCellSmall(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_feed_imagecell_small, this);
		
		image_article = (VovaImageQuad)findViewById(R.id.image_article);
		image_article.is_filter = true;
		image_article.setBackgroundColor(Q.getColor(R.color.image_feedcell_background_color));
		

		image_infographics = (VovaImageViewQuad)findViewById(R.id.image_infographics);
		image_infographics.is_filter = true;
		image_infographics.setBackgroundColor(Q.getColor(R.color.image_feedcell_background_color));
		
		text_title = (EllipsizingTextView)findViewById(R.id.text_title);
		text_title.setMaxLines(5);
		text_date = (EllipsizingTextView)findViewById(R.id.text_date);
		text_publisher = (EllipsizingTextView)findViewById(R.id.text_publisher);
		text_country = (EllipsizingTextView)findViewById(R.id.text_country);
		
		image_type = (ImageView)findViewById(R.id.image_type);
		
		// The border and separator views are never added as children. They have no parent or
		// layout params, and exist only to be laid out and drawn by hand in dispatchDraw.
		border_left = new View(context);
		border_left.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
		border_top = new View(context);
		border_top.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
		border_right = new View(context);
		border_right.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
		border_bottom = new View(context);
		border_bottom.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
		
		separator = new View(context);
		separator.setBackgroundColor(Q.getColor(R.color.main_article_feedcell_separator_color));
		
		frame = (RelativeLayout)findViewById(R.id.frame_item_article);
		
		setBackgroundColor(Q.getColor(R.color.image_feedcell_background_color));
	}

	boolean is_important = false;
	
	static Integer SEPARATOR_HEIGHT = 5;
	
	View separator;
	
	View border_left, border_top, border_right, border_bottom;
	
	/**
	 * The flags, visibilities and type icon are reset first because Set can run again on the same
	 * cell. Without the reset, a hidden publisher, an infographic flag or an old icon from the
	 * previous article would stay.
	 */
	public void Set(DataArticle d) {
		is_important = is_infographics = false;
		text_publisher.setVisibility(View.VISIBLE);
		text_country.setVisibility(View.VISIBLE);
		image_type.setImageDrawable(null);
		String str_title = d.title;
		if (d.spiegel != null)
			str_title = d.spiegel;
		text_title.setText(str_title);
		text_date.setText(d.pubDateAdapterString());
		
		if (d.extra_data != null) {
			if (d.extra_data.publisher_title != null)
				text_publisher.setText(d.extra_data.publisher_title);
			else
				text_publisher.setVisibility(View.GONE);
			// The ", " prefix is added only when a publisher is present. Publisher "A" with
			// country "B" reads "A, B", and country alone reads "B".
			if (d.extra_data.publisher_country != null) {
				String str = "";
				if (d.extra_data.publisher_title != null)
					str += ", ";
				str += d.extra_data.publisher_country;
				text_country.setText(str);
			} else
				text_country.setVisibility(View.GONE);
			
			// Only the exact string "true" marks the article important. Values such as "TRUE" or
			// "1" leave the flag false.
			if ((d.extra_data.is_important != null) && (d.extra_data.is_important.equals("true")))
				is_important = true;
		} else {
			text_publisher.setVisibility(View.GONE);
			text_country.setVisibility(View.GONE);
		}
		
		// The photo view is the default. The branches are checked in order, so an article that is
		// both photos and infographic gets the photo icon and keeps the photo view. Audio and
		// video share the video icon.
		image_article.setVisibility(View.VISIBLE);
		image_infographics.setVisibility(View.GONE);
		if (d.IsPhotos())
			image_type.setImageResource(R.drawable.article_type_photo_orange);
		else
		if (d.isInfogr()) {
			is_infographics = true;
			image_article.setVisibility(View.GONE);
			image_infographics.setVisibility(View.VISIBLE);
			
			image_type.setImageResource(R.drawable.article_type_infogr_orange);
		} else
		if (d.isAudio() || d.isVideo()) {
			image_type.setImageResource(R.drawable.article_type_video_orange);
		}
		
		// When the body key has no URL, no load is started for this article.
		String url = d.get(DataArticle.getBodyKey());
		if (url != null)
			VovaImageLoader.LoadPicasso(is_infographics ? image_infographics : image_article, url, null, true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The parent draws first so that the separator and borders are painted over the children.
		super.dispatchDraw(canvas);
		
		if (is_important) {
			canvas.save();
			// The strip is laid out at the origin at full width, and the canvas is then shifted
			// down. In a 200-pixel-tall cell it covers y 195 to 200, because SEPARATOR_HEIGHT is
			// used without scaling.
			separator.layout(0, 0, getMeasuredWidth(), SEPARATOR_HEIGHT);
			canvas.translate(0, getMeasuredHeight() - SEPARATOR_HEIGHT);
			separator.draw(canvas);
			canvas.restore();
		}
		
		if (is_infographics) {

			canvas.save();
			// Each strip is laid out at the origin with its own size and then translated to its
			// edge. The right and bottom strips subtract the width from the measured size so they
			// sit inside the cell.
			border_left.layout(0, 0, (int)Q.getRealSize(BORDER_WIDTH), getMeasuredHeight());
			canvas.translate(0, 0);
			border_left.draw(canvas);
			canvas.restore();
			
			canvas.save();
			border_top.layout(0, 0, getMeasuredWidth(), (int)Q.getRealSize(BORDER_WIDTH));
			canvas.translate(0, 0);
			border_top.draw(canvas);
			canvas.restore();
			
			canvas.save();
			border_right.layout(0, 0, (int)Q.getRealSize(BORDER_WIDTH), getMeasuredHeight());
			canvas.translate(getMeasuredWidth() - (int)Q.getRealSize(BORDER_WIDTH), 0);
			border_right.draw(canvas);
			canvas.restore();
			
			canvas.save();
			border_bottom.layout(0, 0, getMeasuredWidth(), (int)Q.getRealSize(BORDER_WIDTH));
			canvas.translate(0, getMeasuredHeight() - (int)Q.getRealSize(BORDER_WIDTH));
			border_bottom.draw(canvas);
			canvas.restore();
		}
	}
}
