package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import ru.belrolia.framework.data.DataArticle;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class UiImageWithCopyright extends VovaImageQuad {

	StaticLayout copyrightLayout;
	String 		 str_copyright;

	public UiImageWithCopyright(Context context){
		super(context, null);
		if(textPaint==null) {
			textPaint = new TextPaint();
			textPaint.setColor(0xAAFFFFFF);
			textPaint.setTextSize(Q.getRealSize(10));
            textPaint.setAntiAlias(true);
			shadowPaint = new Paint();
			shadowPaint.setColor(0x33000000);
		}
	}

	boolean show_copyright = true;
	boolean is_top = false;
    static Paint  shadowPaint;
	static Rect  rect;
	static Paint paint = new Paint() {{ setColor(0x66FFFFFF); }};
	static TextPaint textPaint;
	
	@Override public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The strip rect is static, so its width comes from the first view measured and other
		// views reuse it.
		if(rect==null) {
			rect = new Rect(0, 0, getMeasuredWidth(), VovaMetrics.d3.intValue());
		}
		// setTop turns the strip off.
		if(!is_top)
			canvas.drawRect(rect, paint);
		if(bitmap!=null && str_copyright!=null) {
			if(show_copyright) {
				canvas.save();
				if(textX==0) {
					// textX 0 means the caption is not placed yet; it is placed 5 units in from
					// the right and bottom edges, and Set resets textX so new text is placed
					// again.
					textX = getMeasuredWidth() - copyrightLayout.getLineWidth(0) - VovaMetrics.d5.intValue();
					textY = getMeasuredHeight() - copyrightLayout.getHeight() - VovaMetrics.d5.intValue();
				}
                // The dark box extends 10 units beyond the text on the left and top and reaches
                // the view's corner.
                canvas.drawRect(getMeasuredWidth()-VovaMetrics.d10.intValue()-copyrightLayout.getLineWidth(0), getMeasuredHeight()-VovaMetrics.d10.intValue()-copyrightLayout.getHeight(), getMeasuredWidth(), getMeasuredHeight(), shadowPaint);
				canvas.translate(textX, textY);
				copyrightLayout.draw(canvas);
				canvas.restore();
			}
		}
	}
	
	float textX,textY;
	
	public void Set(DataArticle.Data_Enclosure enclosure) {
		str_copyright = (enclosure.source!=null || enclosure.copyright!=null ? ((enclosure.source==null || enclosure.source.equals("") ? "" : "© " + enclosure.source + "/ ") + (enclosure.copyright==null ? "" : enclosure.copyright)) : "");
		if(enclosure.source!=null && enclosure.copyright!=null) this.str_copyright = "© " + enclosure.source + "/ "+enclosure.copyright;
		else if(enclosure.source!=null) this.str_copyright = "© " + enclosure.source;
		else if(enclosure.copyright!=null) this.str_copyright = "© " + enclosure.copyright;
		else {
			this.str_copyright = null;
		}
		// The 2000-pixel layout width keeps text up to that width on the single line that
		// getLineWidth(0) measures.
		if(str_copyright!=null)
			copyrightLayout = new StaticLayout(str_copyright, textPaint, 2000, Layout.Alignment.ALIGN_NORMAL, 1F, 1F, false);
		textX = 0;

	}

	public void setTop() {
		is_top = true;
	}

	public void showCopyright(boolean show) {
		show_copyright = show;
	}
}
