/*
 * Ties the call blocking layout's views to typed fields. inflate creates the view tree and hands
 * it to bind. bind looks up four required children by id and builds the binding only when all of
 * them are found; otherwise it throws, naming the id. Callers either inflate a new tree or bind
 * one already inflated, and then show getRoot.
 */
package com.lanvino.voip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvino.voip.R;

/**
 * View binding for the call_blocking_layout layout.
 */
public final class CallBlockingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final RecyclerView callBlockingRecycler;

  @NonNull
  public final Switch incomingCallAnonymous;

  @NonNull
  public final Switch incomingCallNoNumber;

  /**
   * Private, so every instance comes from bind with all four views found.
   */
  private CallBlockingLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull RecyclerView callBlockingRecycler, @NonNull Switch incomingCallAnonymous,
      @NonNull Switch incomingCallNoNumber) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.callBlockingRecycler = callBlockingRecycler;
    this.incomingCallAnonymous = incomingCallAnonymous;
    this.incomingCallNoNumber = incomingCallNoNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallBlockingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters that the root declares in the layout file are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallBlockingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout parameters can be resolved; the view is added to it
    // below, and only when asked. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.call_blocking_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallBlockingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: a failed lookup breaks out while id still holds the id that was not found,
    // and success returns from inside the block, so code after it runs only on failure.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.call_blocking_recycler;
      RecyclerView callBlockingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (callBlockingRecycler == null) {
        break missingId;
      }

      id = R.id.incoming_call_anonymous;
      Switch incomingCallAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAnonymous == null) {
        break missingId;
      }

      id = R.id.incoming_call_no_number;
      Switch incomingCallNoNumber = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallNoNumber == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new CallBlockingLayoutBinding((LinearLayout) rootView, addButton, callBlockingRecycler,
          incomingCallAnonymous, incomingCallNoNumber);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
