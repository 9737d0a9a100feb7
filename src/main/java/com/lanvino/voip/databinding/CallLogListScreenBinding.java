/*
 * Binds the call log layout, whose one bound view is the root ListView itself, so getRoot and
 * callLogList return the same object. bind checks the root's own id instead of searching its
 * children, and inflate creates the tree and passes it to bind.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvino.voip.R;

/**
 * View binding for the call_log_list_screen layout, whose root is the list itself.
 */
public final class CallLogListScreenBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView callLogList;

  private CallLogListScreenBinding(@NonNull ListView rootView, @NonNull ListView callLogList) {
    this.rootView = rootView;
    this.callLogList = callLogList;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves layout parameters; it is attached below, and only when asked.
    View root = inflater.inflate(R.layout.call_log_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallLogListScreenBinding bind(@NonNull View rootView) {
    // A root whose id is not call_log_list fails with the same NullPointerException message that
    // the other bindings use for a missing child.
    if (rootView.getId() != R.id.call_log_list) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.call_log_list)));
    }
    // The id check comes first, so a matching id on a view that is not a ListView throws
    // ClassCastException here.
    ListView callLogList = (ListView) rootView;
    return new CallLogListScreenBinding(callLogList, callLogList);
  }
}
