package com.lanvino.common.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the wizard_permission_bottom_bar layout, which another layout includes. No view in it is looked
 * up, so it holds only the root.
 */
public final class WizardPermissionBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WizardPermissionBottomBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException if the included layout's root is not a LinearLayout.
   */
  @NonNull
  public static WizardPermissionBottomBarBinding bind(@NonNull View rootView) {
    return new WizardPermissionBottomBarBinding((LinearLayout) rootView);
  }
}
