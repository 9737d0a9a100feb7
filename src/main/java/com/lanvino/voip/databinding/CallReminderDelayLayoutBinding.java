/*
 * Binds the call reminder delay layout, which has one required child, a RadioGroup. inflate builds
 * the tree and delegates to bind. bind throws NullPointerException with the id's resource name
 * when the group is not found below the root.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * View binding for the call_reminder_delay_layout layout.
 */
public final class CallReminderDelayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup callReminderDelayGroup;

  private CallReminderDelayLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup callReminderDelayGroup) {
    this.rootView = rootView;
    this.callReminderDelayGroup = callReminderDelayGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallReminderDelayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallReminderDelayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only resolves layout parameters. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.call_reminder_delay_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallReminderDelayLayoutBinding bind(@NonNull View rootView) {
    // With a single lookup, no labelled block is needed; the same id is used in the lookup and in
    // the error message.
    int id = R.id.call_reminder_delay_group;
    RadioGroup callReminderDelayGroup = ViewBindings.findChildViewById(rootView, id);
    if (callReminderDelayGroup == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new CallReminderDelayLayoutBinding((LinearLayout) rootView, callReminderDelayGroup);
  }
}
