/*
 * Turns the device info layout into one object of typed view references. Either inflate method
 * builds the view tree and passes its root to bind, which finds each required child by id and
 * hands them all to the private constructor. Callers then read the public final fields instead of
 * searching the tree themselves, and getRoot gives the view to install. bind accepts only a root
 * that is a ConstraintLayout holding every looked-up id; otherwise it throws before any instance
 * exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIma;

  @NonNull
  public final RecyclerView cmdRey;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Button goDialogBoxBt;

  /**
   * Not found by id: bind sets this to the root view itself, so main and getRoot() are the same
   * view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final EditText pwdEd;

  @NonNull
  public final Button sendBt;

  @NonNull
  public final TextView titleTv;

  private ActivityDeviceInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIma,
      @NonNull RecyclerView cmdRey, @NonNull ImageView deviceImage,
      @NonNull Button goDialogBoxBt, @NonNull ConstraintLayout main, @NonNull EditText pwdEd,
      @NonNull Button sendBt, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIma = backIma;
    this.cmdRey = cmdRey;
    this.deviceImage = deviceImage;
    this.goDialogBoxBt = goDialogBoxBt;
    this.main = main;
    this.pwdEd = pwdEd;
    this.sendBt = sendBt;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no LayoutParams from a parent, and the result
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Passing parent still lets the inflater
    // build LayoutParams suited to it, and attaching is done by hand below, so bind always
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // Lookups run in field order, and id always holds the last id tried, so only the first absent
    // child is reported. For example, if back_ima is found but cmd_rey is not, the block exits
    // with id = R.id.cmd_rey and the later ids are never checked.
    missingId: {
      id = R.id.back_ima;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no child has the id.
      ImageView backIma = ViewBindings.findChildViewById(rootView, id);
      if (backIma == null) {
        break missingId;
      }

      id = R.id.cmd_rey;
      RecyclerView cmdRey = ViewBindings.findChildViewById(rootView, id);
      if (cmdRey == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.go_dialog_box_bt;
      Button goDialogBoxBt = ViewBindings.findChildViewById(rootView, id);
      if (goDialogBoxBt == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of another type fails here with
      // ClassCastException, not with the missing-view error, but only after the four lookups above
      // have succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.pwd_ed;
      EditText pwdEd = ViewBindings.findChildViewById(rootView, id);
      if (pwdEd == null) {
        break missingId;
      }

      id = R.id.send_bt;
      Button sendBt = ViewBindings.findChildViewById(rootView, id);
      if (sendBt == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivityDeviceInfoBinding((ConstraintLayout) rootView, backIma, cmdRey,
          deviceImage, goDialogBoxBt, main, pwdEd, sendBt, titleTv);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
