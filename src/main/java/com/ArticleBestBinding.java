/*
 * Holds typed references to the views of the fragment_article_best layout. The inflate methods
 * always inflate detached, attach only when asked, and then pass the root to bind. bind looks up
 * each required child by id in a fixed order. It stops at the first view that is missing and
 * throws a NullPointerException naming that resource. Once bind returns, every field is non-null,
 * and contentLayout refers to the same object as rootView.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ru.belrolia.reader5.ui.view.ReactionsViewInosmi;
import ru.belrolia.reader5.ui.view.ReaderImageView;
import ru.belrolia.reader5.ui.view.TryToReloadView;

public final class ArticleBestBinding {
  /**
   * Like every other view field, this is set only through the constructor, and bind never passes
   * null for it.
   */
  public final RecyclerView articleBestList;
  public final ReaderImageView angryView;
  public final ReaderImageView dislikeView;
  public final ReaderImageView hahaView;
  public final ReaderImageView likeView;
  public final ReaderImageView sadView;
  public final ReaderImageView wowView;
  public final ReaderImageView reactionsBgView;
  /**
   * This is the root itself, cast rather than looked up, so it is the same object as rootView.
   */
  public final RelativeLayout contentLayout;
  public final ConstraintLayout reactionsLayout;
  public final ReactionsViewInosmi reactionsView;
  public final TryToReloadView reloadArticleView;

  public final RelativeLayout rootView;

  /**
   * The parameter order differs from the order in which the fields are declared: contentLayout
   * comes third, after articleBestList.
   */
  public ArticleBestBinding(RelativeLayout rootView,
          RecyclerView articleBestList, RelativeLayout contentLayout,
          ReaderImageView angryView, ReaderImageView dislikeView,
          ReaderImageView hahaView, ReaderImageView likeView,
          ReaderImageView sadView, ReaderImageView wowView,
          ReaderImageView reactionsBgView, ConstraintLayout reactionsLayout,
          ReactionsViewInosmi reactionsView,
          TryToReloadView reloadArticleView) {
    this.rootView = rootView;
    this.articleBestList = articleBestList;
    this.angryView = angryView;
    this.dislikeView = dislikeView;
    this.hahaView = hahaView;
    this.likeView = likeView;
    this.sadView = sadView;
    this.wowView = wowView;
    this.reactionsBgView = reactionsBgView;
    this.contentLayout = contentLayout;
    this.reactionsLayout = reactionsLayout;
    this.reactionsView = reactionsView;
    this.reloadArticleView = reloadArticleView;
  }

  /**
   * Returns the inflated top-level RelativeLayout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent.
   */
  public static ArticleBestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ArticleBestBinding inflate(LayoutInflater inflater,
          ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and then adds the root explicitly when asked. When attachToParent
    // is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.fragment_article_best, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, because it is cast twice without a check. Every lookup
   * searches the root's descendants.
   */
  public static ArticleBestBinding bind(View rootView) {
    // Holds the id of the most recent lookup, so the error message after the block names the view
    // that was missing.
    int id;
    // Labeled block: any break skips the return and falls through to the throw below.
    missingId: {
      id = ResourceIds.articleBestList;
      RecyclerView articleBestList = ViewBindings.findChildViewById(rootView, id);
      if (articleBestList == null) {
        break missingId;
      }

      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The lookups run in this fixed order, so when several views are missing, only the first one
      // checked is reported.
      id = ResourceIds.item_comment_reaction_angry_view;
      ReaderImageView angryView = ViewBindings.findChildViewById(rootView, id);
      if (angryView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reaction_dislike_view;
      ReaderImageView dislikeView = ViewBindings.findChildViewById(rootView, id);
      if (dislikeView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reaction_haha_view;
      ReaderImageView hahaView = ViewBindings.findChildViewById(rootView, id);
      if (hahaView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reaction_like_view;
      ReaderImageView likeView = ViewBindings.findChildViewById(rootView, id);
      if (likeView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reaction_sad_view;
      ReaderImageView sadView = ViewBindings.findChildViewById(rootView, id);
      if (sadView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reaction_wow_view;
      ReaderImageView wowView = ViewBindings.findChildViewById(rootView, id);
      if (wowView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reactions_bg_view;
      ReaderImageView reactionsBgView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsBgView == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reactions_layout;
      ConstraintLayout reactionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (reactionsLayout == null) {
        break missingId;
      }

      id = ResourceIds.item_comment_reactions_view;
      ReactionsViewInosmi reactionsView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsView == null) {
        break missingId;
      }

      // The reload view is found under the reloadArticleLayout id, not under an id that matches
      // its field name.
      id = ResourceIds.reloadArticleLayout;
      TryToReloadView reloadArticleView = ViewBindings.findChildViewById(rootView, id);
      if (reloadArticleView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The same root object fills both the rootView
      // and the contentLayout parameters.
      return new ArticleBestBinding((RelativeLayout) rootView, articleBestList, contentLayout,
              angryView, dislikeView, hahaView, likeView, sadView, wowView, reactionsBgView,
              reactionsLayout, reactionsView, reloadArticleView);
    }
    // Reached only through a break, so id is always one that findChildViewById returned null for.
    String missingId = rootView.getResources().getResourceName(id);
    // Java keeps labels and local variables in separate namespaces, so reusing missingId as a
    // string name does not clash with the block label.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
