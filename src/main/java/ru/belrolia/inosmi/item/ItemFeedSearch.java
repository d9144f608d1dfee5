/*
 * Renders one search-result row as a fixed-height list cell, drawing its text straight onto the
 * canvas instead of through child views. Set copies title, lead, date, publisher and country from
 * a DataArticle, turns excerpt markup into highlight spans, drops cached layouts and invalidates.
 * The next dispatchDraw builds StaticLayouts and computes vertical offsets, then reuses them on
 * later draws until Set runs again. Paints and text-column geometry are static, so every row
 * shares them and they are created lazily on first use.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class ItemFeedSearch extends RelativeLayout {
  
  /**
   * Left offset and width of the text column. They stay null until the first draw of any row,
   * which fills them from that row's measured width; every row then shares them.
   */
  static Integer TEXT_X;
  static Integer TEXT_W;
  /**
   * Height in pixels of the bottom separator strip.
   */
  static Integer SEPARATOR_HEIGHT = 5;
  
  /**
   * Shared paints, each created on first call of the accessor with the same name; read them
   * through those accessors.
   */
  static TextPaint tp_title;
  static TextPaint tp_lead;
  static TextPaint tp_publisher;
  static TextPaint tp_country;

  /**
   * Top offsets of the title, the lead, the publisher/country line and the date, recomputed
   * whenever dispatchDraw rebuilds the layouts.
   */
  Integer text_y1;
  Integer text_y2;
  Integer text_y3;
  Integer text_y4;
  
  CharSequence str_title;
  CharSequence str_desc;
  CharSequence str_date;
  String str_country;
  String str_publisher;

  /**
   * Cached layouts; a null title layout tells dispatchDraw to rebuild them all and recompute the
   * offsets.
   */
  StaticLayout sl_title;
  StaticLayout sl_lead;
  StaticLayout sl_date;
  StaticLayout sl_country;
  StaticLayout sl_publisher;

  View separator;

  /**
   * URL span used only to colour highlighted search matches. It switches to the selection colour
   * and turns off the underline that the URLSpan drawing state would apply.
   */
  public static class RedSpan extends URLSpan {
    public RedSpan(String url) {
      super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(Q.getColor(R.color.search_feedcell_selection_color));
      ds.setUnderlineText(false);
    }
  }
  
  public ItemFeedSearch(Context pContext) {
    super(pContext);
    // Fixed row height of d180, the same height dispatchDraw centres the text block within.
    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, VovaMetrics.d180.intValue());
    setLayoutParams(lp);
    setBackgroundColor(Q.getColor(R.color.search_feedcell_background_color));
    // The separator is never added as a child; dispatchDraw lays it out and draws it by hand.
    separator = new View(pContext);
    separator.setBackgroundColor(Q.getColor(R.color.search_feedcell_separator_color));
  }
  
  /**
   * Nulling sl_title is what forces the rebuild, since the branch in dispatchDraw tests only that
   * field.
   */
  void clearParams() {
    sl_title = null;   
    sl_lead = null;
    sl_date = null;
    sl_publisher = null;
    sl_country = null;
  }

  public static TextPaint tp_title() {
    if (tp_title == null) {
      tp_title = new TextPaint();
      tp_title.setColor(Q.getColor(R.color.small_feedcell_favs_title_color));
      tp_title.setTextSize(Q.getRealSize(16));
      tp_title.setTypeface(Typeface.DEFAULT_BOLD);
      tp_title.setAntiAlias(true);
    }
    
    return tp_title;
  }
  
  public static TextPaint tp_lead() {
    if (tp_lead == null) {
      tp_lead = new TextPaint();
      tp_lead.setColor(Q.getColor(R.color.search_feedcell_lead_color));
      tp_lead.setTextSize(Q.getRealSize(14));
      tp_lead.setTypeface(Typeface.DEFAULT_BOLD);
      tp_lead.setAntiAlias(true);
    }
    
    return tp_lead;
  }
  
  public static TextPaint tp_publisher() {
    if (tp_publisher == null) {
      tp_publisher = new TextPaint();
      tp_publisher.setColor(Q.getColor(R.color.small_feedcell_search_publisher_color));
      tp_publisher.setTextSize(Q.getRealSize(12));
      tp_publisher.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
      tp_publisher.setAntiAlias(true);
    }
    
    return tp_publisher;
  }
  
  public static TextPaint tp_country() {
    if (tp_country == null) {
      tp_country = new TextPaint();
      tp_country.setColor(Q.getColor(R.color.small_feedcell_search_country_color));
      tp_country.setTextSize(Q.getRealSize(12));
      tp_country.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
      tp_country.setAntiAlias(true);
    }
    
    return tp_country;
  }

  
  @Override
  protected void dispatchDraw(Canvas pCanvas) {
    super.dispatchDraw(pCanvas);
    
    if (sl_title == null) {
      if (TEXT_W == null) {
        // Width comes from the first row drawn and is kept for all rows: d30 less than the row,
        // with the text starting at d15.
        TEXT_W = getMeasuredWidth() - VovaMetrics.d30.intValue();
        TEXT_X = VovaMetrics.d15;
      }

      sl_title = VovaCanvas.trimChars(str_title, 3, tp_title(), TEXT_W);            
      sl_lead = VovaCanvas.trimChars(str_desc, 3, tp_lead(), TEXT_W);
      sl_date = new StaticLayout(str_date, ItemFeedOrdinaryCellSmall.tp_date(), TEXT_W.intValue(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
      
      // Built whenever either field exists, with empty text when there is no publisher, so its
      // height reserves the shared publisher/country line used in the offsets below.
      if (str_publisher != null || str_country != null)
        sl_publisher = new StaticLayout(str_publisher != null ? str_publisher : "", tp_publisher(), TEXT_W.intValue(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
      
      // The country text starts with a comma and a space only when a publisher comes before it on
      // the same line.
      if (str_country != null)
        sl_country = new StaticLayout((str_publisher != null ? ", " : "")+str_country, tp_country(), TEXT_W.intValue(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
      
      // Centres the block vertically by summing the layout heights plus d10, or d15 when the extra
      // line is present, and putting half of what remains of d180 above. Example: with d180 of 180
      // px and d10 of 10 px, heights 40, 60 and 20 give (180 - 130) / 2 = 25.
      if (str_publisher == null && str_country == null)
        text_y1 = (VovaMetrics.d180.intValue() - (sl_title.getHeight() + sl_lead.getHeight() + sl_date.getHeight() + VovaMetrics.d10.intValue())) / 2;
      else
        text_y1 = (VovaMetrics.d180.intValue() - (sl_title.getHeight() + sl_lead.getHeight() + sl_publisher.getHeight() + sl_date.getHeight() + VovaMetrics.d15.intValue())) / 2;

      text_y2 = text_y1 + sl_title.getHeight() + VovaMetrics.d5.intValue();
      text_y3 = text_y2 + sl_lead.getHeight() + VovaMetrics.d5.intValue();
      
      // Without a publisher/country line, the date takes the place that line would use.
      text_y4 = text_y3;
      
      if (str_publisher != null || str_country != null)
        text_y4 = text_y4+sl_publisher.getHeight() + VovaMetrics.d5.intValue();
    }

    // Each layout is drawn between save and restore so one translation does not add onto the next.
    pCanvas.save();
    pCanvas.translate(TEXT_X, text_y1);
    sl_title.draw(pCanvas);
    pCanvas.restore();
    
    pCanvas.save();
    pCanvas.translate(TEXT_X, text_y2);
    sl_lead.draw(pCanvas);
    pCanvas.restore();
    
    if (str_publisher != null) {
      pCanvas.save();
      pCanvas.translate(TEXT_X, text_y3);
      sl_publisher.draw(pCanvas);
      pCanvas.restore();
    }
    
    // Country is drawn on the publisher's line, shifted right by the measured width of the
    // publisher text; with no publisher the shift is 0.
    if (str_country != null) {
      pCanvas.save();
      TextPaint tab = ItemFeedOrdinaryCellSmall.tp_publisher();
      float tw = str_publisher != null ? tab.measureText(str_publisher, 0, str_publisher.length()) : 0;
      pCanvas.translate(TEXT_X+tw, text_y3);
      sl_country.draw(pCanvas);
      pCanvas.restore();
    }
    
    pCanvas.save();
    pCanvas.translate(TEXT_X, text_y4);
    sl_date.draw(pCanvas);
    pCanvas.restore();

    pCanvas.save();
    // Lays the separator out from the text's left edge to the row's right edge, then draws it in
    // the bottom SEPARATOR_HEIGHT pixels.
    separator.layout(TEXT_X, 0, getMeasuredWidth(), SEPARATOR_HEIGHT);
    pCanvas.translate(TEXT_X, getMeasuredHeight() - SEPARATOR_HEIGHT);
    separator.draw(pCanvas);
    pCanvas.restore();
  }

  public void Set(DataArticle pArticle) {
    clearParams();
    // Reset so a recycled row does not keep the publisher or country of the article bound before.
    str_publisher = str_country = null;
    
    // Excerpt fields win when present and get highlight spans. The cast needs Html.fromHtml to
    // return a Spannable.
    if (pArticle.titleexcerpts != null)
      str_title = setRedSpan((Spannable)Html.fromHtml(pArticle.titleexcerpts));
    else
      str_title = pArticle.title;

    // The lead falls back from excerpts, to the HTML description, to empty text, so str_desc is
    // never null.
    if (pArticle.leadexcerpts != null)
      str_desc = setRedSpan((Spannable)Html.fromHtml(pArticle.leadexcerpts));
    else if (pArticle.description != null) 
      str_desc = Html.fromHtml(pArticle.description);
    else
      str_desc = "";

    str_date = pArticle.pubDateAdapterString();
    
    if (pArticle.extra_data != null) {
      if (pArticle.extra_data.publisher_title != null) 
        str_publisher = pArticle.extra_data.publisher_title;
      
      if (pArticle.extra_data.publisher_country != null)
        str_country = pArticle.extra_data.publisher_country;
    }
    
    // Because clearParams nulled the layouts, the redraw rebuilds them from the new strings.
    invalidate();
  }

  // Non-breaking spaces mark the bounds of highlighted fragments: they are removed
  // and each pair of positions gets a RedSpan.
  public static SpannableStringBuilder setRedSpan(Spannable text) {
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    ArrayList<Integer> values = new ArrayList<Integer>();

    // Positions are recorded in the already shortened text, and i steps back so the character that
    // slides into slot i is checked too. Example: a, NBSP, b, c, NBSP, d becomes abcd with
    // positions 1 and 3, and the span covers bc.
    for (int i = 0; i < builder.length(); i++) {
      if (builder.charAt(i) == 160) {
        builder.replace(i, i + 1, "");
        values.add(i);
        i--;
      }
    }
    // Markers pair in order (0 with 1, 2 with 3, and so on); a leftover odd marker gets no span.
    for (int i = 0; values.size() > i + 1; i = i + 2) {
      RedSpan span1 = new RedSpan("");
      builder.setSpan(span1, values.get(i), values.get(i + 1), 0);
    }

    return builder;
    
  }

  /**
   * The next tp_lead call rebuilds the lead paint.
   */
  public static void clearPaints() {
    tp_lead = null;
  }
}
