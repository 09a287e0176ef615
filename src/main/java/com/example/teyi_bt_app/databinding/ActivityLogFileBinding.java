/*
 * Binds the log file list screen: a back image, a RecyclerView of files and an image and text
 * shown for the no-data state, under a ConstraintLayout root. The inflate overloads produce the
 * view tree, and bind checks the required ids one after another before building the instance. The
 * resulting fields are final and non-null. Any view the callers later show, hide or fill is
 * reached through them. Binding fails with an exception naming the first absent id, or with
 * ClassCastException when the root is not a ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class ActivityLogFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIma;

  @NonNull
  public final RecyclerView fileRey;

  /**
   * Set in bind by casting the root, not found through a child lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * This image and noHaveDataTv are both required, so the layout must contain them even when the
   * list has data.
   */
  @NonNull
  public final ImageView noHaveDataIma;

  @NonNull
  public final TextView noHaveDataTv;

  private ActivityLogFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIma,
      @NonNull RecyclerView fileRey, @NonNull ConstraintLayout main,
      @NonNull ImageView noHaveDataIma, @NonNull TextView noHaveDataTv) {
    this.rootView = rootView;
    this.backIma = backIma;
    this.fileRey = fileRey;
    this.main = main;
    this.noHaveDataIma = noHaveDataIma;
    this.noHaveDataTv = noHaveDataTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here affects only how the root's LayoutParams are built; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.activity_log_file, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogFileBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // Lookup order decides the error: if both file_rey and no_have_data_tv are missing, only
    // file_rey is reported because the block exits at the first miss.
    missingId: {
      id = R.id.back_ima;
      ImageView backIma = ViewBindings.findChildViewById(rootView, id);
      if (backIma == null) {
        break missingId;
      }

      id = R.id.file_rey;
      RecyclerView fileRey = ViewBindings.findChildViewById(rootView, id);
      if (fileRey == null) {
        break missingId;
      }

      // ClassCastException here if the root is another view type; this check runs only after
      // back_ima and file_rey are found.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.no_have_data_ima;
      ImageView noHaveDataIma = ViewBindings.findChildViewById(rootView, id);
      if (noHaveDataIma == null) {
        break missingId;
      }

      id = R.id.no_have_data_tv;
      TextView noHaveDataTv = ViewBindings.findChildViewById(rootView, id);
      if (noHaveDataTv == null) {
        break missingId;
      }

      return new ActivityLogFileBinding((ConstraintLayout) rootView, backIma, fileRey, main,
          noHaveDataIma, noHaveDataTv);
    }
    // Produces the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
