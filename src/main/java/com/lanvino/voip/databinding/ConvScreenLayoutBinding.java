/*
 * Binds the views of a layout rooted in a LinearLayout to public fields. Each inflate overload
 * inflates the layout and passes its root to bind. bind finds five child views by id and throws on
 * the first one absent, so a binding exists only with every field set.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * View binding for the conv_screen_layout layout.
 */
public final class ConvScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView convKind;

  @NonNull
  public final ImageView convPrivateRoomIcon;

  @NonNull
  public final ImageView convSearchIcon;

  @NonNull
  public final TextView convId;

  @NonNull
  public final TextView convComposing;

  private ConvScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView convKind,
      @NonNull ImageView convPrivateRoomIcon, @NonNull ImageView convSearchIcon,
      @NonNull TextView convId, @NonNull TextView convComposing) {
    this.rootView = rootView;
    this.convKind = convKind;
    this.convPrivateRoomIcon = convPrivateRoomIcon;
    this.convSearchIcon = convSearchIcon;
    this.convId = convId;
    this.convComposing = convComposing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConvScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConvScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so that the root gets layout params for it.
    // Attaching is done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.conv_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConvScreenLayoutBinding bind(@NonNull View rootView) {
    // Order matters: index i here fills views[i], and the constructor call below casts those by
    // position, so conv_id at index 3 becomes the fourth view argument.
    int[] ids = {R.id.conv_kind, R.id.conv_private_room_icon, R.id.conv_search_icon, R.id.conv_id, R.id.conv_composing};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        // The loop stops at the first absent id in array order: with conv_kind and conv_id both
        // absent, only conv_kind is named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ConvScreenLayoutBinding((LinearLayout) rootView, (TextView) views[0],
        (ImageView) views[1], (ImageView) views[2], (TextView) views[3], (TextView) views[4]);
  }
}
