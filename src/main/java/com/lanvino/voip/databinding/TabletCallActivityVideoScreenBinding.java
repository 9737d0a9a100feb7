/*
 * Binds the tablet_call_activity_video_screen layout into typed fields, with the RelativeLayout
 * root also exposed as videoScreenContainer. inflate inflates the layout, attaches it to parent
 * when asked, then hands the root to bind. bind checks each required child in a fixed order and
 * wraps two of them, the call info bars and the collab overlay, in their own bindings. The private
 * constructor runs only after every check passes. A missing child ends bind with a
 * NullPointerException carrying that view's resource name.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.common.ui.webview.BraceWebView;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.voip.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class TabletCallActivityVideoScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding over the call info bars child, so the bars' own views are reached through it
   * rather than looked up here.
   */
  @NonNull
  public final CallInfoBarsMergeBinding callInfoBarsMerge;

  @NonNull
  public final CircleImageView callScreenAvatar;

  @NonNull
  public final LinearLayout callScreenAvatarStatusContainer;

  @NonNull
  public final TextView callScreenConfParticipants;

  @NonNull
  public final TextView callScreenNotSendingVideoBar;

  @NonNull
  public final DragDropFrameLayout callScreenRemoteVideoContainer;

  @NonNull
  public final TextView callScreenWaitingVideoBar;

  @NonNull
  public final CallActivityCollabOverlayBinding collabOverlayContainer;

  @NonNull
  public final LinearLayout videoScreenBarsContainer;

  /**
   * The same object as rootView, because bind casts the root for both fields.
   */
  @NonNull
  public final RelativeLayout videoScreenContainer;

  @NonNull
  public final DragDropFrameLayout videoScreenLocalContainer;

  @NonNull
  public final BraceWebView videoScreenScreenshare;

  @NonNull
  public final DragDropFrameLayout videoScreenScreenshareContainer;

  /**
   * Private, so only bind creates instances, and only after each lookup has returned non-null.
   */
  private TabletCallActivityVideoScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CallInfoBarsMergeBinding callInfoBarsMerge,
      @NonNull CircleImageView callScreenAvatar,
      @NonNull LinearLayout callScreenAvatarStatusContainer,
      @NonNull TextView callScreenConfParticipants, @NonNull TextView callScreenNotSendingVideoBar,
      @NonNull DragDropFrameLayout callScreenRemoteVideoContainer,
      @NonNull TextView callScreenWaitingVideoBar,
      @NonNull CallActivityCollabOverlayBinding collabOverlayContainer,
      @NonNull LinearLayout videoScreenBarsContainer,
      @NonNull RelativeLayout videoScreenContainer,
      @NonNull DragDropFrameLayout videoScreenLocalContainer,
      @NonNull BraceWebView videoScreenScreenshare,
      @NonNull DragDropFrameLayout videoScreenScreenshareContainer) {
    this.rootView = rootView;
    this.callInfoBarsMerge = callInfoBarsMerge;
    this.callScreenAvatar = callScreenAvatar;
    this.callScreenAvatarStatusContainer = callScreenAvatarStatusContainer;
    this.callScreenConfParticipants = callScreenConfParticipants;
    this.callScreenNotSendingVideoBar = callScreenNotSendingVideoBar;
    this.callScreenRemoteVideoContainer = callScreenRemoteVideoContainer;
    this.callScreenWaitingVideoBar = callScreenWaitingVideoBar;
    this.collabOverlayContainer = collabOverlayContainer;
    this.videoScreenBarsContainer = videoScreenBarsContainer;
    this.videoScreenContainer = videoScreenContainer;
    this.videoScreenLocalContainer = videoScreenLocalContainer;
    this.videoScreenScreenshare = videoScreenScreenshare;
    this.videoScreenScreenshareContainer = videoScreenScreenshareContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabletCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabletCallActivityVideoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; parent only supplies layout params. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.tablet_call_activity_video_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so a layout missing a child is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static TabletCallActivityVideoScreenBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path can name the view that was missing.
    int id;
    // Any break skips the return and falls through to the error path. The call info bars are
    // checked first, so if they and the avatar are both absent, the message names
    // call_info_bars_merge.
    missingId: {
      id = R.id.call_info_bars_merge;
      View callInfoBarsMerge = ViewBindings.findChildViewById(rootView, R.id.call_info_bars_merge);
      if (callInfoBarsMerge == null) {
        break missingId;
      }
      // The nested binding is built right after its lookup, so its bind runs before the avatar is
      // looked up.
      CallInfoBarsMergeBinding binding_callInfoBarsMerge = CallInfoBarsMergeBinding.bind(callInfoBarsMerge);

      id = R.id.call_screen_avatar;
      // The lookup's result type comes from the assignment target. If the view with this ID is not
      // a circle image view, the assignment fails with ClassCastException instead of returning
      // null.
      CircleImageView callScreenAvatar = ViewBindings.findChildViewById(rootView, R.id.call_screen_avatar);
      if (callScreenAvatar == null) {
        break missingId;
      }

      id = R.id.call_screen_avatar_status_container;
      LinearLayout callScreenAvatarStatusContainer = ViewBindings.findChildViewById(rootView, R.id.call_screen_avatar_status_container);
      if (callScreenAvatarStatusContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_conf_participants;
      TextView callScreenConfParticipants = ViewBindings.findChildViewById(rootView, R.id.call_screen_conf_participants);
      if (callScreenConfParticipants == null) {
        break missingId;
      }

      id = R.id.call_screen_not_sending_video_bar;
      TextView callScreenNotSendingVideoBar = ViewBindings.findChildViewById(rootView, R.id.call_screen_not_sending_video_bar);
      if (callScreenNotSendingVideoBar == null) {
        break missingId;
      }

      id = R.id.call_screen_remote_video_container;
      DragDropFrameLayout callScreenRemoteVideoContainer = ViewBindings.findChildViewById(rootView, R.id.call_screen_remote_video_container);
      if (callScreenRemoteVideoContainer == null) {
        break missingId;
      }

      id = R.id.call_screen_waiting_video_bar;
      TextView callScreenWaitingVideoBar = ViewBindings.findChildViewById(rootView, R.id.call_screen_waiting_video_bar);
      if (callScreenWaitingVideoBar == null) {
        break missingId;
      }

      id = R.id.collab_overlay_container;
      View collabOverlayContainer = ViewBindings.findChildViewById(rootView, R.id.collab_overlay_container);
      if (collabOverlayContainer == null) {
        break missingId;
      }
      CallActivityCollabOverlayBinding binding_collabOverlayContainer = CallActivityCollabOverlayBinding.bind(collabOverlayContainer);

      id = R.id.video_screen_bars_container;
      LinearLayout videoScreenBarsContainer = ViewBindings.findChildViewById(rootView, R.id.video_screen_bars_container);
      if (videoScreenBarsContainer == null) {
        break missingId;
      }

      // No lookup: the root itself fills this field, and id is left unchanged. The cast fails with
      // ClassCastException for a non-RelativeLayout root, but only after the eight lookups above
      // succeed.
      RelativeLayout videoScreenContainer = (RelativeLayout) rootView;

      id = R.id.video_screen_local_container;
      DragDropFrameLayout videoScreenLocalContainer = ViewBindings.findChildViewById(rootView, R.id.video_screen_local_container);
      if (videoScreenLocalContainer == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare;
      BraceWebView videoScreenScreenshare = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare);
      if (videoScreenScreenshare == null) {
        break missingId;
      }

      id = R.id.video_screen_screenshare_container;
      DragDropFrameLayout videoScreenScreenshareContainer = ViewBindings.findChildViewById(rootView, R.id.video_screen_screenshare_container);
      if (videoScreenScreenshareContainer == null) {
        break missingId;
      }

      // The root is cast once more for rootView, so rootView and videoScreenContainer always hold
      // the same view.
      return new TabletCallActivityVideoScreenBinding((RelativeLayout) rootView,
          binding_callInfoBarsMerge, callScreenAvatar, callScreenAvatarStatusContainer,
          callScreenConfParticipants, callScreenNotSendingVideoBar, callScreenRemoteVideoContainer,
          callScreenWaitingVideoBar, binding_collabOverlayContainer, videoScreenBarsContainer,
          videoScreenContainer, videoScreenLocalContainer, videoScreenScreenshare,
          videoScreenScreenshareContainer);
    }
    // Resolves the recorded numeric ID to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout without a required view fails on its first bind rather than forcing
    // callers to handle an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
