package com.lanvino.voip.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the call_activity_collab_overlay layout, which another layout includes. No view in it is looked
 * up, so it holds only the root.
 */
public final class CallActivityCollabOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CallActivityCollabOverlayBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException if the included layout's root is not a FrameLayout.
   */
  @NonNull
  public static CallActivityCollabOverlayBinding bind(@NonNull View rootView) {
    return new CallActivityCollabOverlayBinding((FrameLayout) rootView);
  }
}
