/*
 * Binds the permission-error block, a LinearLayout holding a message text view and a request
 * button, to public fields. It is either inflated on its own through inflate or bound onto a
 * container already in another layout, as FavoriteTabScreenLayoutBinding does. bind looks up the
 * text view first, then the button, and throws naming the first id absent.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * View binding for the missing_permission_error_state layout. Every view is required and non-null once bind returns.
 */
public final class MissingPermissionErrorStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView missingPermissionErrorStateTextView;

  @NonNull
  public final Button missingPermissionErrorStateRequestButton;

  private MissingPermissionErrorStateBinding(@NonNull LinearLayout rootView, @NonNull TextView missingPermissionErrorStateTextView, @NonNull Button missingPermissionErrorStateRequestButton) {
    this.rootView = rootView;
    this.missingPermissionErrorStateTextView = missingPermissionErrorStateTextView;
    this.missingPermissionErrorStateRequestButton = missingPermissionErrorStateRequestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissingPermissionErrorStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissingPermissionErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the root is added
    // by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.missing_permission_error_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissingPermissionErrorStateBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception names the first missing view.
    int id;
    // Breaking out of this block skips the constructor and reaches the throw. For example, a
    // missing request button leaves id set to missing_permission_error_state_request_button, and
    // that name goes into the message.
    missingId: {
      id = R.id.missing_permission_error_state_text_view;
      TextView missingPermissionErrorStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (missingPermissionErrorStateTextView == null) {
        break missingId;
      }

      id = R.id.missing_permission_error_state_request_button;
      Button missingPermissionErrorStateRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (missingPermissionErrorStateRequestButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound container is not a LinearLayout.
      return new MissingPermissionErrorStateBinding((LinearLayout) rootView, missingPermissionErrorStateTextView, missingPermissionErrorStateRequestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
