/*
 * Binds the upgrade layout, which holds a back image, a title, a file text, an input field, two
 * buttons and a root ConstraintLayout. The two inflate methods create the tree and always finish
 * in bind. bind resolves six child ids in a fixed order and casts the root, and only then passes
 * everything to the private constructor. All fields are final, so the instance keeps the same
 * views for as long as it lives. If any required child is absent, bind throws a
 * NullPointerException naming the first missing id.
 */
package com.example.teyi_bt_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class ActivityUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIma;

  @NonNull
  public final TextView fileTv;

  /**
   * This binding only keeps the reference; it does not read or validate the text entered here.
   */
  @NonNull
  public final EditText inputImeiEd;

  /**
   * Assigned the root view itself rather than a found child.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button selectFileBt;

  @NonNull
  public final Button startBt;

  @NonNull
  public final TextView titleTv;

  private ActivityUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIma,
      @NonNull TextView fileTv, @NonNull EditText inputImeiEd, @NonNull ConstraintLayout main,
      @NonNull Button selectFileBt, @NonNull Button startBt, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIma = backIma;
    this.fileTv = fileTv;
    this.inputImeiEd = inputImeiEd;
    this.main = main;
    this.selectFileBt = selectFileBt;
    this.startBt = startBt;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's LayoutParams from the layout file are not applied and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the value handed to bind is always the
    // layout root even when a parent is supplied.
    View root = inflater.inflate(R.layout.activity_upgrade, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // For example, a layout missing input_imei_ed but containing back_ima and file_tv exits here
    // with id = R.id.input_imei_ed, and the later ids are not searched.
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

      id = R.id.input_imei_ed;
      EditText inputImeiEd = ViewBindings.findChildViewById(rootView, id);
      if (inputImeiEd == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, only after the first
      // three lookups succeed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.select_file_bt;
      Button selectFileBt = ViewBindings.findChildViewById(rootView, id);
      if (selectFileBt == null) {
        break missingId;
      }

      id = R.id.start_bt;
      Button startBt = ViewBindings.findChildViewById(rootView, id);
      if (startBt == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivityUpgradeBinding((ConstraintLayout) rootView, backIma, fileTv, inputImeiEd,
          main, selectFileBt, startBt, titleTv);
    }
    // Looks up the name only on failure, so successful binding never touches the resource names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
