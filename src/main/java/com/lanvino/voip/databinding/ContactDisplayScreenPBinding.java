/*
 * Ties the contact display layout's fourteen child views and its root to typed fields. inflate
 * creates the tree and passes it to bind. bind looks the children up in a fixed order and builds
 * the binding only when all of them are found; otherwise it throws NullPointerException naming the
 * first missing id. The constructor is private, so every instance comes from bind.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanvino.voip.R;

/**
 * View binding for the contact_display_screen_p layout. Every view is required and non-null once bind returns.
 */
public final class ContactDisplayScreenPBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar contactDisplayScreenProgress;

  @NonNull
  public final ImageView contactDisplayScreenContactImage;

  @NonNull
  public final ImageView contactDisplayScreenPresenceImage;

  @NonNull
  public final TextView contactDisplayScreenName;

  @NonNull
  public final TextView contactDisplayScreenCompany;

  @NonNull
  public final TextView contactDisplayScreenAddFriend;

  @NonNull
  public final TextView contactDisplayScreenSendImTitle;

  @NonNull
  public final TextView contactDisplayScreenSendImButton;

  /**
   * Typed as plain View, so the lookup accepts any view class with this id, and only View methods
   * are available without a cast.
   */
  @NonNull
  public final View contactDisplayScreenSendImDivider;

  @NonNull
  public final TextView contactDisplayScreenMailTitle;

  /**
   * A LinearLayout, so callers can add or remove child rows in it directly.
   */
  @NonNull
  public final LinearLayout contactDisplayScreenMailItems;

  @NonNull
  public final View contactDisplayScreenMailDivider;

  /**
   * Also a LinearLayout, holding child views directly rather than through an adapter.
   */
  @NonNull
  public final LinearLayout contactDisplayScreenPhonesFakeList;

  @NonNull
  public final View contactDisplayScreenDivider;

  /**
   * Arguments are positional and many share a type, such as the seven TextViews. Swapping two of
   * them still compiles but binds the wrong fields, so the order must match the call in bind.
   */
  private ContactDisplayScreenPBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar contactDisplayScreenProgress, @NonNull ImageView contactDisplayScreenContactImage, @NonNull ImageView contactDisplayScreenPresenceImage, @NonNull TextView contactDisplayScreenName, @NonNull TextView contactDisplayScreenCompany, @NonNull TextView contactDisplayScreenAddFriend, @NonNull TextView contactDisplayScreenSendImTitle, @NonNull TextView contactDisplayScreenSendImButton, @NonNull View contactDisplayScreenSendImDivider, @NonNull TextView contactDisplayScreenMailTitle, @NonNull LinearLayout contactDisplayScreenMailItems, @NonNull View contactDisplayScreenMailDivider, @NonNull LinearLayout contactDisplayScreenPhonesFakeList, @NonNull View contactDisplayScreenDivider) {
    this.rootView = rootView;
    this.contactDisplayScreenProgress = contactDisplayScreenProgress;
    this.contactDisplayScreenContactImage = contactDisplayScreenContactImage;
    this.contactDisplayScreenPresenceImage = contactDisplayScreenPresenceImage;
    this.contactDisplayScreenName = contactDisplayScreenName;
    this.contactDisplayScreenCompany = contactDisplayScreenCompany;
    this.contactDisplayScreenAddFriend = contactDisplayScreenAddFriend;
    this.contactDisplayScreenSendImTitle = contactDisplayScreenSendImTitle;
    this.contactDisplayScreenSendImButton = contactDisplayScreenSendImButton;
    this.contactDisplayScreenSendImDivider = contactDisplayScreenSendImDivider;
    this.contactDisplayScreenMailTitle = contactDisplayScreenMailTitle;
    this.contactDisplayScreenMailItems = contactDisplayScreenMailItems;
    this.contactDisplayScreenMailDivider = contactDisplayScreenMailDivider;
    this.contactDisplayScreenPhonesFakeList = contactDisplayScreenPhonesFakeList;
    this.contactDisplayScreenDivider = contactDisplayScreenDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDisplayScreenPBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters that the root declares in the layout file are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDisplayScreenPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout parameters; it is attached below, and only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.contact_display_screen_p, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDisplayScreenPBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception names the first missing view.
    int id;
    // The block finishes normally only through the return inside it; every break falls through to
    // the throw below.
    missingId: {
      id = R.id.contact_display_screen_progress;
      // findChildViewById searches the root's descendants, not the root itself. Its result is cast
      // at this assignment, so a view of another type with this id throws ClassCastException
      // instead of returning null.
      ProgressBar contactDisplayScreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenProgress == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_contact_image;
      ImageView contactDisplayScreenContactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenContactImage == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_presence_image;
      ImageView contactDisplayScreenPresenceImage = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenPresenceImage == null) {
        break missingId;
      }

      // For example, if the name view is missing: the progress bar and both images are found, id
      // is set to contact_display_screen_name, and the break skips all later lookups. A second
      // missing view further down is therefore not reported.
      id = R.id.contact_display_screen_name;
      TextView contactDisplayScreenName = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenName == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_company;
      TextView contactDisplayScreenCompany = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenCompany == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_add_friend;
      TextView contactDisplayScreenAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenAddFriend == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_send_im_title;
      TextView contactDisplayScreenSendImTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenSendImTitle == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_send_im_button;
      TextView contactDisplayScreenSendImButton = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenSendImButton == null) {
        break missingId;
      }

      // As with the other divider lookups, any view class passes this check, because the local is
      // a plain View.
      id = R.id.contact_display_screen_send_im_divider;
      View contactDisplayScreenSendImDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenSendImDivider == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_mail_title;
      TextView contactDisplayScreenMailTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenMailTitle == null) {
        break missingId;
      }

      // Here a view with this id that is not a LinearLayout throws ClassCastException, not the
      // missing-view exception.
      id = R.id.contact_display_screen_mail_items;
      LinearLayout contactDisplayScreenMailItems = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenMailItems == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_mail_divider;
      View contactDisplayScreenMailDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenMailDivider == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_phones_fake_list;
      LinearLayout contactDisplayScreenPhonesFakeList = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenPhonesFakeList == null) {
        break missingId;
      }

      id = R.id.contact_display_screen_divider;
      View contactDisplayScreenDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDisplayScreenDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ContactDisplayScreenPBinding((LinearLayout) rootView, contactDisplayScreenProgress, contactDisplayScreenContactImage, contactDisplayScreenPresenceImage, contactDisplayScreenName, contactDisplayScreenCompany, contactDisplayScreenAddFriend, contactDisplayScreenSendImTitle, contactDisplayScreenSendImButton, contactDisplayScreenSendImDivider, contactDisplayScreenMailTitle, contactDisplayScreenMailItems, contactDisplayScreenMailDivider, contactDisplayScreenPhonesFakeList, contactDisplayScreenDivider);
    }
    // The name comes in the resource form package:type/entry, so the message reads like "Missing
    // required view with ID: <package>:id/contact_display_screen_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
