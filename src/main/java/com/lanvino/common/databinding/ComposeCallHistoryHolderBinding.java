/*
 * Binds compose_call_history_holder, whose root is its only ComposeView, so both fields point at
 * the same view. inflate always inflates without attaching and then adds the root itself when
 * asked to. bind checks the class of the root.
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
 * View binding for the compose_call_history_holder layout, whose root is the ComposeView callHistoryComposeView.
 */
public final class ComposeCallHistoryHolderBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView callHistoryComposeView;

  private ComposeCallHistoryHolderBinding(@NonNull ComposeView rootView, @NonNull ComposeView callHistoryComposeView) {
    this.rootView = rootView;
    this.callHistoryComposeView = callHistoryComposeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeCallHistoryHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeCallHistoryHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.compose_call_history_holder, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeCallHistoryHolderBinding bind(@NonNull View rootView) {
    if (!(rootView instanceof ComposeView)) {
      // A root of any other view type is reported as a missing view, naming the id.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.callHistoryComposeView)));
    }
    ComposeView callHistoryComposeView = (ComposeView) rootView;
    return new ComposeCallHistoryHolderBinding(callHistoryComposeView, callHistoryComposeView);
  }
}
