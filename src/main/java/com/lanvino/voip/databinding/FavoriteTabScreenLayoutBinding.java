/*
 * Binds a layout rooted in a FrameLayout to public fields, one of which is a nested binding for an
 * included permission-error block. Each inflate overload inflates the layout and hands its root to
 * bind. bind looks the views up in a fixed order and throws a NullPointerException naming the
 * first id absent. The nested block is bound by calling MissingPermissionErrorStateBinding.bind on
 * the container view found here, so that block's own views must be present too.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.voip.R;

/**
 * View binding for the favorite_tab_screen_layout layout. Every view is required and non-null once bind returns.
 */
public final class FavoriteTabScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastScrollerRecyclerView favoriteRecycler;

  @NonNull
  public final TextView favoriteNoDataTextView;

  /**
   * This field is a binding, not a view: its root is the container found by id, and its text view
   * and button are reached through its own fields.
   */
  @NonNull
  public final MissingPermissionErrorStateBinding favoriteMissingPermissionContainer;

  @NonNull
  public final FloatingActionButton favoriteListAddButton;

  @NonNull
  public final UndoActionView undoAction;

  private FavoriteTabScreenLayoutBinding(@NonNull FrameLayout rootView, @NonNull FastScrollerRecyclerView favoriteRecycler, @NonNull TextView favoriteNoDataTextView, @NonNull MissingPermissionErrorStateBinding favoriteMissingPermissionContainer, @NonNull FloatingActionButton favoriteListAddButton, @NonNull UndoActionView undoAction) {
    this.rootView = rootView;
    this.favoriteRecycler = favoriteRecycler;
    this.favoriteNoDataTextView = favoriteNoDataTextView;
    this.favoriteMissingPermissionContainer = favoriteMissingPermissionContainer;
    this.favoriteListAddButton = favoriteListAddButton;
    this.undoAction = undoAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteTabScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for it while attachToRoot
    // stays false. Attaching happens by hand, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.favorite_tab_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteTabScreenLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception names the first missing view.
    int id;
    // Each failed lookup breaks out of this block to the throw below; only the return inside it
    // leaves the method normally.
    missingId: {
      id = R.id.favorite_recycler;
      FastScrollerRecyclerView favoriteRecycler = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecycler == null) {
        break missingId;
      }

      id = R.id.favorite_no_data_text_view;
      TextView favoriteNoDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteNoDataTextView == null) {
        break missingId;
      }

      id = R.id.favorite_missing_permission_container;
      View favoriteMissingPermissionContainerView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteMissingPermissionContainerView == null) {
        break missingId;
      }
      // The nested block is bound before the add button is looked up. If both the block's button
      // and the add button are absent, the nested bind throws first and names the block's view.
      MissingPermissionErrorStateBinding favoriteMissingPermissionContainer = MissingPermissionErrorStateBinding.bind(favoriteMissingPermissionContainerView);

      id = R.id.favorite_list_add_button;
      FloatingActionButton favoriteListAddButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteListAddButton == null) {
        break missingId;
      }

      id = R.id.undo_action;
      UndoActionView undoAction = ViewBindings.findChildViewById(rootView, id);
      if (undoAction == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a FrameLayout.
      return new FavoriteTabScreenLayoutBinding((FrameLayout) rootView, favoriteRecycler, favoriteNoDataTextView, favoriteMissingPermissionContainer, favoriteListAddButton, undoAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
