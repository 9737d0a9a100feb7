/*
 * Binds the wizard_permission_layout into typed fields over its LinearLayout root. inflate
 * inflates the layout, attaches it to parent when asked, and passes the root to bind. bind looks
 * up each child in a fixed order and wraps three of them, the logo and title, the bottom button
 * bar and the description text, in their own bindings. The content web view is optional and may be
 * null. Every other child is required, and a missing one ends bind with a NullPointerException
 * naming its resource.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.databinding.WizardPermissionBottomBarBinding;
import com.lanvino.common.ui.webview.BraceWebView;
import com.lanvino.voip.R;

public final class WizardPermissionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WizardPermissionLogoAndTittleBinding logoAndTitle;

  @NonNull
  public final WizardPermissionBottomBarBinding wizardButtonContainer;

  /**
   * Null when bind's lookup finds no such view. It is the only field callers must null-check
   * before use.
   */
  @Nullable
  public final BraceWebView wizardContentWebview;

  @NonNull
  public final CheckBox wizardDontAskAgain;

  @NonNull
  public final WizardPermissionDescriptionTextBinding wizardPermissionDescription;

  @NonNull
  public final RelativeLayout wizardTopContainer;

  /**
   * Private, so only bind creates instances. Every argument except the web view has passed a null
   * check.
   */
  private WizardPermissionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull WizardPermissionLogoAndTittleBinding logoAndTitle,
      @NonNull WizardPermissionBottomBarBinding wizardButtonContainer,
      @Nullable BraceWebView wizardContentWebview, @NonNull CheckBox wizardDontAskAgain,
      @NonNull WizardPermissionDescriptionTextBinding wizardPermissionDescription,
      @NonNull RelativeLayout wizardTopContainer) {
    this.rootView = rootView;
    this.logoAndTitle = logoAndTitle;
    this.wizardButtonContainer = wizardButtonContainer;
    this.wizardContentWebview = wizardContentWebview;
    this.wizardDontAskAgain = wizardDontAskAgain;
    this.wizardPermissionDescription = wizardPermissionDescription;
    this.wizardTopContainer = wizardTopContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because false is passed; parent only supplies layout params.
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.wizard_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardPermissionLayoutBinding bind(@NonNull View rootView) {
    // Updated before each required lookup only. The optional web view lookup leaves it unchanged,
    // since that lookup never breaks.
    int id;
    // Any break skips the return and reaches the error path. The logo and title are checked first,
    // so they are named when several required views are missing.
    missingId: {
      id = R.id.logo_and_title;
      View logoAndTitle = ViewBindings.findChildViewById(rootView, R.id.logo_and_title);
      if (logoAndTitle == null) {
        break missingId;
      }
      // Each nested binding is built right after its own lookup, so its bind runs before the
      // following lookups.
      WizardPermissionLogoAndTittleBinding binding_logoAndTitle = WizardPermissionLogoAndTittleBinding.bind(logoAndTitle);

      id = R.id.wizard_button_container;
      View wizardButtonContainer = ViewBindings.findChildViewById(rootView, R.id.wizard_button_container);
      if (wizardButtonContainer == null) {
        break missingId;
      }
      WizardPermissionBottomBarBinding binding_wizardButtonContainer = WizardPermissionBottomBarBinding.bind(wizardButtonContainer);

      // Optional view: not present in every layout variant
      BraceWebView wizardContentWebview = ViewBindings.findChildViewById(rootView, R.id.wizard_content_webview);

      id = R.id.wizard_dont_ask_again;
      CheckBox wizardDontAskAgain = ViewBindings.findChildViewById(rootView, R.id.wizard_dont_ask_again);
      if (wizardDontAskAgain == null) {
        break missingId;
      }

      id = R.id.wizard_permission_description;
      View wizardPermissionDescription = ViewBindings.findChildViewById(rootView, R.id.wizard_permission_description);
      if (wizardPermissionDescription == null) {
        break missingId;
      }
      WizardPermissionDescriptionTextBinding binding_wizardPermissionDescription = WizardPermissionDescriptionTextBinding.bind(wizardPermissionDescription);

      id = R.id.wizard_top_container;
      RelativeLayout wizardTopContainer = ViewBindings.findChildViewById(rootView, R.id.wizard_top_container);
      if (wizardTopContainer == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. This throws ClassCastException if the root has another
      // type, and only after all required lookups succeed.
      return new WizardPermissionLayoutBinding((LinearLayout) rootView, binding_logoAndTitle,
          binding_wizardButtonContainer, wizardContentWebview, wizardDontAskAgain,
          binding_wizardPermissionDescription, wizardTopContainer);
    }
    // Resolves the recorded ID to its full resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
