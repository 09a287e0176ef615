/*
 * Binds the confirmation dialog layout to a confirm button and a content text under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind, which finds
 * confirm_bt and then context_tv. Only when both exist does it create the instance. There is no
 * main field; the root is reached only through getRoot.
 */
package com.example.teyi_bt_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class DialogConfirmLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmBt;

  @NonNull
  public final TextView contextTv;

  private DialogConfirmLayBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmBt,
      @NonNull TextView contextTv) {
    this.rootView = rootView;
    this.confirmBt = confirmBt;
    this.contextTv = contextTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view; the caller places getRoot() into the dialog or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled manually below, so bind always sees the dialog's own root.
    View root = inflater.inflate(R.layout.dialog_confirm_lay, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmLayBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // If confirm_bt is absent the error names it, and context_tv is never searched.
    missingId: {
      id = R.id.confirm_bt;
      Button confirmBt = ViewBindings.findChildViewById(rootView, id);
      if (confirmBt == null) {
        break missingId;
      }

      id = R.id.context_tv;
      TextView contextTv = ViewBindings.findChildViewById(rootView, id);
      if (contextTv == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException at construction.
      return new DialogConfirmLayBinding((ConstraintLayout) rootView, confirmBt, contextTv);
    }
    // The error names the missing id by its resource name, not by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
