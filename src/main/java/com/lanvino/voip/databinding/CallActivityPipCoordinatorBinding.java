/*
 * Gives typed access to the RelativeLayout root of the call_activity_pip_coordinator layout and to
 * its four required children. inflate inflates the layout, attaches it to parent when asked, and
 * passes the root to bind. bind looks up each child by ID in a fixed order and builds the instance
 * only when all four are found. A missing child ends bind with a NullPointerException naming that
 * view's resource.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.ui.webview.BraceWebView;
import com.lanvino.voip.R;

public final class CallActivityPipCoordinatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView callScreenAvatar;

  @NonNull
  public final FrameLayout callScreenRemoteVideoContainer;

  @NonNull
  public final FrameLayout pipCallScreenShareContainer;

  @NonNull
  public final BraceWebView pipScreenScreenshare;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private CallActivityPipCoordinatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView callScreenAvatar,
      @NonNull FrameLayout callScreenRemoteVideoContainer,
      @NonNull FrameLayout pipCallScreenShareContainer,
      @NonNull BraceWebView pipScreenScreenshare) {
    this.rootView = rootView;
    this.callScreenAvatar = callScreenAvatar;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.pipCallScreenShareContainer = pipCallScreenShareContainer;
    this.pipScreenScreenshare = pipScreenScreenshare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallActivityPipCoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityPipCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because false is passed; parent only supplies layout params.
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.call_activity_pip_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallActivityPipCoordinatorBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the error path can name it. Only the first missing view in
    // this order is reported: if both the share container and the web view are absent, the message
    // names pip_call_screen_share_container.
    int id;
    missingId: {
      id = R.id.call_screen_avatar;
      ImageView callScreenAvatar = ViewBindings.findChildViewById(rootView, R.id.call_screen_avatar);
      if (callScreenAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_remote_video_container;
      FrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, R.id.call_screen_remote_video_container);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.pip_call_screen_share_container;
      FrameLayout pipCallScreenShareContainer = ViewBindings.findChildViewById(rootView, R.id.pip_call_screen_share_container);
      if (pipCallScreenShareContainer == null) {
        break missingId;
      }

      id = R.id.pip_screen_screenshare;
      BraceWebView pipScreenScreenshare = ViewBindings.findChildViewById(rootView, R.id.pip_screen_screenshare);
      if (pipScreenScreenshare == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout. It
      // runs only after all four lookups succeed.
      return new CallActivityPipCoordinatorBinding((RelativeLayout) rootView, callScreenAvatar,
          callScreenRemoteVideoContainer, pipCallScreenShareContainer, pipScreenScreenshare);
    }
    // Converts the recorded ID into its full resource name for the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
