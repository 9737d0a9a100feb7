package com.lanvino.voip.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the wizard_permission_description_text layout, which another layout includes. No view in it is looked
 * up, so it holds only the root.
 */
public final class WizardPermissionDescriptionTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private WizardPermissionDescriptionTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException if the included layout's root is not a TextView.
   */
  @NonNull
  public static WizardPermissionDescriptionTextBinding bind(@NonNull View rootView) {
    return new WizardPermissionDescriptionTextBinding((TextView) rootView);
  }
}
