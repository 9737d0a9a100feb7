/*
 * Holds typed references to the views of the call_activity_coordinator layout, so callers use
 * fields instead of repeated ID lookups. Both inflate overloads inflate that layout and pass its
 * root to bind. bind looks up each required child by ID in a fixed order, wraps the collab overlay
 * child in its own binding, and only then calls the private constructor. If a required child is
 * absent, bind stops with a NullPointerException naming that view's resource, so a built instance
 * has every field set. The root must be a RelativeLayout, because bind casts it for two fields.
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
import androidx.viewpager.widget.ViewPager;

import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.ui.webview.BraceWebView;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.voip.R;

public final class CallActivityCoordinatorBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as callSwipeContainerLayout, because bind casts the
   * one root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView callScreenAvatar;

  @NonNull
  public final TwoStateImageView callScreenPageIndicator;

  @NonNull
  public final FrameLayout callScreenRemoteVideoContainer;

  @NonNull
  public final View callScreenTouchInterceptor;

  @NonNull
  public final ViewPager callScreenViewPager;

  @NonNull
  public final RelativeLayout callSwipeContainerLayout;

  /**
   * Holds a nested binding over the overlay child view, not the raw view, so the overlay's own
   * children are reached through this object.
   */
  @NonNull
  public final CallActivityCollabOverlayBinding collabOverlayContainer;

  @NonNull
  public final BraceWebView videoScreenScreenshare;

  @NonNull
  public final FrameLayout videoScreenScreenshareContainer;

  @NonNull
  public final DragDropFrameLayout videoScreenScreenshareZoomSwitch;

  @NonNull
  public final ImageView videoScreenScreenshareZoomSwitchImage;

  @NonNull
  public final DragDropFrameLayout videoScreenVccsMediaSwitch;

  @NonNull
  public final ImageView videoScreenVccsMediaSwitchImage;

  /**
   * Private, so instances come only from bind, which passes each argument only after its null
   * check. The constructor itself checks nothing.
   */
  private CallActivityCoordinatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView callScreenAvatar, @NonNull TwoStateImageView callScreenPageIndicator,
      @NonNull FrameLayout callScreenRemoteVideoContainer,
      @NonNull View callScreenTouchInterceptor, @NonNull ViewPager callScreenViewPager,
      @NonNull RelativeLayout callSwipeContainerLayout,
      @NonNull CallActivityCollabOverlayBinding collabOverlayContainer,
      @NonNull BraceWebView videoScreenScreenshare,
      @NonNull FrameLayout videoScreenScreenshareContainer,
      @NonNull DragDropFrameLayout videoScreenScreenshareZoomSwitch,
      @NonNull ImageView videoScreenScreenshareZoomSwitchImage,
      @NonNull DragDropFrameLayout videoScreenVccsMediaSwitch,
      @NonNull ImageView videoScreenVccsMediaSwitchImage) {
    this.rootView = rootView;
    this.callScreenAvatar = callScreenAvatar;
    this.callScreenPageIndicator = callScreenPageIndicator;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.callScreenTouchInterceptor = callScreenTouchInterceptor;
    this.callScreenViewPager = callScreenViewPager;
    this.callSwipeContainerLayout = callSwipeContainerLayout;
    this.collabOverlayContainer = collabOverlayContainer;
    this.videoScreenScreenshare = videoScreenScreenshare;
    this.videoScreenScreenshareContainer = videoScreenScreenshareContainer;
    this.videoScreenScreenshareZoomSwitch = videoScreenScreenshareZoomSwitch;
    this.videoScreenScreenshareZoomSwitchImage = videoScreenScreenshareZoomSwitchImage;
    this.videoScreenVccsMediaSwitch = videoScreenVccsMediaSwitch;
    this.videoScreenVccsMediaSwitchImage = videoScreenVccsMediaSwitchImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout_* attributes get no parent to
   * resolve against. The caller must place getRoot() into a hierarchy itself.
   */
  @NonNull
  public static CallActivityCoordinatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view; parent only supplies layout params
    // here. Attaching is done below by addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.call_activity_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required child is missing, the exception comes after
    // the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static CallActivityCoordinatorBinding bind(@NonNull View rootView) {
    // Holds the resource ID of the lookup in progress. When a lookup breaks out of the labelled
    // block, the error path below still knows which view was missing.
    int id;
    // Every break jumps past the return to the error path after the block, so reaching the return
    // means every required view was found. Because checks run in this order, only the first
    // missing view is reported. For example, with both the avatar and the view pager absent, the
    // message names call_screen_avatar.
    missingId: {
      id = R.id.call_screen_avatar;
      ImageView callScreenAvatar = ViewBindings.findChildViewById(rootView, R.id.call_screen_avatar);
      if (callScreenAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_page_indicator;
      TwoStateImageView callScreenPageIndicator = ViewBindings.findChildViewById(rootView, R.id.call_screen_page_indicator);
      if (callScreenPageIndicator == null) {
        break missingId;
      }

      id = R.id.call_screen_remote_video_container;
      FrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, R.id.call_screen_remote_video_container);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_touch_interceptor;
      View callScreenTouchInterceptor = ViewBindings.findChildViewById(rootView, R.id.call_screen_touch_interceptor);
      if (callScreenTouchInterceptor == null) {
        break missingId;
      }

      id = R.id.call_screen_view_pager;
      ViewPager callScreenViewPager = ViewBindings.findChildViewById(rootView, R.id.call_screen_view_pager);
      if (callScreenViewPager == null) {
        break missingId;
      }

      // No lookup here: the swipe container is the root itself, so id is left unchanged. The cast
      // throws ClassCastException if the root is not a RelativeLayout, and it runs only after the
      // five lookups above succeed.
      RelativeLayout callSwipeContainerLayout = (RelativeLayout) rootView;

      id = R.id.collab_overlay_container;
      View collabOverlayContainer = ViewBindings.findChildViewById(rootView, R.id.collab_overlay_container);
      if (collabOverlayContainer == null) {
        break missingId;
      }
      // The overlay is bound right after its lookup, so that class's bind runs before the
      // screenshare lookups below.
      CallActivityCollabOverlayBinding binding_collabOverlayContainer = CallActivityCollabOverlayBinding.bind(collabOverlayContainer);

      id = R.id.video_screen_screenshare;
      BraceWebView videoScreenScreenshare = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare);
      if (videoScreenScreenshare == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_container;
      FrameLayout videoScreenScreenshareContainer = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare_container);
      if (videoScreenScreenshareContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_zoom_switch;
      DragDropFrameLayout videoScreenScreenshareZoomSwitch = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare_zoom_switch);
      if (videoScreenScreenshareZoomSwitch == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_zoom_switch_image;
      ImageView videoScreenScreenshareZoomSwitchImage = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare_zoom_switch_image);
      if (videoScreenScreenshareZoomSwitchImage == null) {
        break missingId;
      }

      id = R.id.video_screen_vccs_media_switch;
      DragDropFrameLayout videoScreenVccsMediaSwitch = ViewBindings.findChildViewById(rootView, R.id.video_screen_vccs_media_switch);
      if (videoScreenVccsMediaSwitch == null) {
        break missingId;
      }

      id = R.id.video_screen_vccs_media_switch_image;
      ImageView videoScreenVccsMediaSwitchImage = ViewBindings.findChildViewById(rootView, R.id.video_screen_vccs_media_switch_image);
      if (videoScreenVccsMediaSwitchImage == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here for the rootView
      // field.
      return new CallActivityCoordinatorBinding((RelativeLayout) rootView, callScreenAvatar,
          callScreenPageIndicator, callScreenRemoteVideoContainer, callScreenTouchInterceptor,
          callScreenViewPager, callSwipeContainerLayout, binding_collabOverlayContainer,
          videoScreenScreenshare, videoScreenScreenshareContainer,
          videoScreenScreenshareZoomSwitch, videoScreenScreenshareZoomSwitchImage,
          videoScreenVccsMediaSwitch, videoScreenVccsMediaSwitchImage);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // shows which layout entry is missing rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. A layout that lacks a required view
    // fails on its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
