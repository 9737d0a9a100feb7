/*
 * Binds compose_screen_holder, a layout that is just the ComposeView composeHolder, so getRoot and
 * composeHolder return the same object. Both inflate overloads end in bind, which only checks that
 * the inflated root is a ComposeView.
 */
package com.lanvino.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.R;

/**
 * View binding for the compose_screen_holder layout, whose root is the ComposeView composeHolder.
 */
public final class ComposeScreenHolderBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeHolder;

  private ComposeScreenHolderBinding(@NonNull ComposeView rootView, @NonNull ComposeView composeHolder) {
    this.rootView = rootView;
    this.composeHolder = composeHolder;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeScreenHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeScreenHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.compose_screen_holder, parent, false);
    // The root is added after inflating rather than by the inflater, so a caller that attaches
    // still gets the binding for the new view; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeScreenHolderBinding bind(@NonNull View rootView) {
    if (!(rootView instanceof ComposeView)) {
      // Any root that is not a ComposeView fails here, reported with the resource name of
      // composeHolder.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.composeHolder)));
    }
    ComposeView composeHolder = (ComposeView) rootView;
    return new ComposeScreenHolderBinding(composeHolder, composeHolder);
  }
}
