/*
 * Gives typed access to the file info layout's back image, file text, title text and root
 * ConstraintLayout. inflate builds the layout and delegates to bind. bind resolves back_ima,
 * file_tv and title_tv in that order and stops at the first one that is absent. The single
 * instance it returns holds fixed references for the life of that view tree.
 */
package com.example.teyi_bt_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class ActivityFileInoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIma;

  @NonNull
  public final TextView fileTv;

  /**
   * Filled with the root itself during bind, not with a looked-up child.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView titleTv;

  private ActivityFileInoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIma,
      @NonNull TextView fileTv, @NonNull ConstraintLayout main, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIma = backIma;
    this.fileTv = fileTv;
    this.main = main;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileInoBinding inflate(@NonNull LayoutInflater inflater) {
    // This shorthand leaves the view unattached and gives the root no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileInoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams here; adding to it happens below, so bind works on the
    // layout root in both cases.
    View root = inflater.inflate(R.layout.activity_file_ino, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileInoBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // If fileTv is missing, id is R.id.file_tv when the block breaks, and title_tv is never
    // searched.
    missingId: {
      id = R.id.back_ima;
      ImageView backIma = ViewBindings.findChildViewById(rootView, id);
      if (backIma == null) {
        break missingId;
      }

      id = R.id.file_tv;
      TextView fileTv = ViewBindings.findChildViewById(rootView, id);
      if (fileTv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, once back_ima and
      // file_tv have been found.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivityFileInoBinding((ConstraintLayout) rootView, backIma, fileTv, main,
          titleTv);
    }
    // The message carries the resource name of the first missing id rather than its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
