/*
 * Binds a preferences layout rooted in a LinearLayout. It holds two call-reminder containers, a
 * delay label, a switch, an add button and a recycler. Both inflate overloads inflate the layout
 * and pass the root to bind, which looks up six ids in a fixed order and throws a
 * NullPointerException naming the first one absent. A binding therefore exists only with every
 * field non-null, and callers reach the views through its fields.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * View binding for the quick_response_preference_layout layout.
 */
public final class QuickResponsePreferenceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout callReminderContainter;

  @NonNull
  public final LinearLayout callReminderContainterEnabled;

  @NonNull
  public final TextView callReminderDelayLabel;

  @NonNull
  public final Switch callReminderSwitchId;

  @NonNull
  public final Button quickResponseAddButton;

  @NonNull
  public final RecyclerView quickResponseRecycler;

  private QuickResponsePreferenceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout callReminderContainter,
      @NonNull LinearLayout callReminderContainterEnabled,
      @NonNull TextView callReminderDelayLabel, @NonNull Switch callReminderSwitchId,
      @NonNull Button quickResponseAddButton, @NonNull RecyclerView quickResponseRecycler) {
    this.rootView = rootView;
    this.callReminderContainter = callReminderContainter;
    this.callReminderContainterEnabled = callReminderContainterEnabled;
    this.callReminderDelayLabel = callReminderDelayLabel;
    this.callReminderSwitchId = callReminderSwitchId;
    this.quickResponseAddButton = quickResponseAddButton;
    this.quickResponseRecycler = quickResponseRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so the inflater builds layout params for the root, but attachToRoot is
    // false. The addView below attaches the root instead, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.quick_response_preference_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickResponsePreferenceLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found rather than the last one that was.
    int id;
    // Lookups run top to bottom. With call_reminder_delay_label and quick_response_recycler both
    // absent, the break at the label fires first and only call_reminder_delay_label appears in the
    // message.
    missingId: {
      id = R.id.call_reminder_containter;
      LinearLayout callReminderContainter = ViewBindings.findChildViewById(rootView, id);
      if (callReminderContainter == null) {
        break missingId;
      }

      id = R.id.call_reminder_containter_enabled;
      LinearLayout callReminderContainterEnabled = ViewBindings.findChildViewById(rootView, id);
      if (callReminderContainterEnabled == null) {
        break missingId;
      }

      id = R.id.call_reminder_delay_label;
      TextView callReminderDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (callReminderDelayLabel == null) {
        break missingId;
      }

      id = R.id.call_reminder_switch_id;
      Switch callReminderSwitchId = ViewBindings.findChildViewById(rootView, id);
      if (callReminderSwitchId == null) {
        break missingId;
      }

      id = R.id.quick_response_add_button;
      Button quickResponseAddButton = ViewBindings.findChildViewById(rootView, id);
      if (quickResponseAddButton == null) {
        break missingId;
      }

      id = R.id.quick_response_recycler;
      RecyclerView quickResponseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (quickResponseRecycler == null) {
        break missingId;
      }

      // This line is reached only when all six lookups succeeded. The root cast throws
      // ClassCastException if bind was given a view that is not a LinearLayout.
      return new QuickResponsePreferenceLayoutBinding((LinearLayout) rootView,
          callReminderContainter, callReminderContainterEnabled, callReminderDelayLabel,
          callReminderSwitchId, quickResponseAddButton, quickResponseRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, such as one ending in
    // id/quick_response_recycler, and that name is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
