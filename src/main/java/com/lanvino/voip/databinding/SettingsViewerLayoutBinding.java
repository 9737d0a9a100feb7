/*
 * Binds a layout rooted in a LinearLayout whose one looked-up view is the settingsViewerOwners
 * text view. The inflate overloads inflate the layout and pass its root to bind, which throws when
 * that view is absent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * View binding for the settings_viewer_layout layout.
 */
public final class SettingsViewerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingsViewerOwners;

  private SettingsViewerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingsViewerOwners) {
    this.rootView = rootView;
    this.settingsViewerOwners = settingsViewerOwners;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsViewerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsViewerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_viewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsViewerLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.settings_viewer_owners;
    TextView settingsViewerOwners = ViewBindings.findChildViewById(rootView, id);
    if (settingsViewerOwners == null) {
      // With one view there is nothing to order, so the id is checked directly instead of through
      // a labelled block.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if rootView is not a LinearLayout.
    return new SettingsViewerLayoutBinding((LinearLayout) rootView, settingsViewerOwners);
  }
}
