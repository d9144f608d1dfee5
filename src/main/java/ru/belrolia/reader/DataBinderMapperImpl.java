/*
 * Maps a data-binding layout id and root view to its binding class for six layouts. A static table
 * turns each layout resource id into a case number from 1 to 6. ʼ looks up that number, requires
 * the view tag to be the matching "layout/<name>_0" string and builds the binding, and it returns
 * null for ids outside the table. ʽ only checks the first view's tag and then returns null. ʻ
 * lists one further mapper from the data-binding base adapters library.
 */
package ru.belrolia.reader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.LayoutIds;
import com.InosmiLayoutArticleBottomTitleBinding;
import com.Sp21ActivitySearchBinding;
import com.kj;
import com.lj;
import com.InosmiActivityArticlesBinding;
import com.BestStyledProgressFullscreenBinding;
import com.InosmiActivitySearchBinding;
import com.InosmiArticleItemPublisherBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends kj {
  /**
   * Case numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 can only
   * mean that the id is not one of these layouts.
   */
  private static final int LAYOUT_BESTSTYLEDPROGRESSFULLSCREEN = 1;

  private static final int LAYOUT_INOSMIACTIVITYARTICLES = 2;

  private static final int LAYOUT_INOSMIACTIVITYSEARCH = 3;

  private static final int LAYOUT_INOSMIARTICLEITEMPUBLISHER = 4;

  private static final int LAYOUT_INOSMILAYOUTARTICLEBOTTOMTITLE = 5;

  private static final int LAYOUT_SP21ACTIVITYSEARCH = 6;

  /**
   * Keys are layout resource ids and values are the case numbers above. The capacity of 6 matches
   * the six entries put in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.best_styled_progress_fullscreen, LAYOUT_BESTSTYLEDPROGRESSFULLSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.inosmi_activity_articles, LAYOUT_INOSMIACTIVITYARTICLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.inosmi_activity_search, LAYOUT_INOSMIACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.inosmi_article_item_publisher, LAYOUT_INOSMIARTICLEITEMPUBLISHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.inosmi_layout_article_bottom_title, LAYOUT_INOSMILAYOUTARTICLEBOTTOMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.sp21_activity_search, LAYOUT_SP21ACTIVITYSEARCH);
  }

  @Override
  public ViewDataBinding ʼ(lj component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not in the table, and the method falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BESTSTYLEDPROGRESSFULLSCREEN: {
          // The tag must match exactly. For example, a root tagged
          // "layout/best_styled_progress_fullscreen_1" reaches the throw below.
          if ("layout/best_styled_progress_fullscreen_0".equals(tag)) {
            return new BestStyledProgressFullscreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for best_styled_progress_fullscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_INOSMIACTIVITYARTICLES: {
          if ("layout/inosmi_activity_articles_0".equals(tag)) {
            return new InosmiActivityArticlesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for inosmi_activity_articles is invalid. Received: " + tag);
        }
        case  LAYOUT_INOSMIACTIVITYSEARCH: {
          if ("layout/inosmi_activity_search_0".equals(tag)) {
            return new InosmiActivitySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for inosmi_activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_INOSMIARTICLEITEMPUBLISHER: {
          if ("layout/inosmi_article_item_publisher_0".equals(tag)) {
            return new InosmiArticleItemPublisherBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for inosmi_article_item_publisher is invalid. Received: " + tag);
        }
        case  LAYOUT_INOSMILAYOUTARTICLEBOTTOMTITLE: {
          if ("layout/inosmi_layout_article_bottom_title_0".equals(tag)) {
            return new InosmiLayoutArticleBottomTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for inosmi_layout_article_bottom_title is invalid. Received: " + tag);
        }
        case  LAYOUT_SP21ACTIVITYSEARCH: {
          if ("layout/sp21_activity_search_0".equals(tag)) {
            return new Sp21ActivitySearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sp21_activity_search is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding ʽ(lj component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A known layout with an untagged first view throws,
      // and every other path returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<kj> ʻ() {
    // The list holds exactly one mapper, the one from the library's base adapters.
    ArrayList<kj> result = new ArrayList<kj>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
