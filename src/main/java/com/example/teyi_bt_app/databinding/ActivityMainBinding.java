/*
 * Binds the main screen layout: a RecyclerView of devices, a folder image, a scan button and a
 * LinearLayout, all under a root ConstraintLayout. inflate inflates the layout and passes its root
 * to bind. bind checks devices_rey, folder_ima, scan_ble_bt and upgrade_lay in that order and
 * builds the instance only when all four exist. Unlike the other screens here, bind looks up no
 * back_ima or title_tv. The instance only holds references; it sets up no listeners and has no
 * behaviour of its own.
 */
package com.example.teyi_bt_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView devicesRey;

  @NonNull
  public final ImageView folderIma;

  /**
   * Holds the root view itself, assigned by cast in bind.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button scanBleBt;

  /**
   * Typed as LinearLayout, so the view carrying upgrade_lay must be a LinearLayout or a subclass
   * of it, or the assignment in bind fails at runtime.
   */
  @NonNull
  public final LinearLayout upgradeLay;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView devicesRey, @NonNull ImageView folderIma,
      @NonNull ConstraintLayout main, @NonNull Button scanBleBt,
      @NonNull LinearLayout upgradeLay) {
    this.rootView = rootView;
    this.devicesRey = devicesRey;
    this.folderIma = folderIma;
    this.main = main;
    this.scanBleBt = scanBleBt;
    this.upgradeLay = upgradeLay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root with no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout's own ConstraintLayout;
    // attaching is done below if asked.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // The first lookup to return null ends the block, and id then names that child; with
    // folder_ima missing, for example, scan_ble_bt and upgrade_lay are never checked.
    missingId: {
      id = R.id.devices_rey;
      RecyclerView devicesRey = ViewBindings.findChildViewById(rootView, id);
      if (devicesRey == null) {
        break missingId;
      }

      id = R.id.folder_ima;
      ImageView folderIma = ViewBindings.findChildViewById(rootView, id);
      if (folderIma == null) {
        break missingId;
      }

      // The cast is reached only after devices_rey and folder_ima are found; a root of another
      // type then throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scan_ble_bt;
      Button scanBleBt = ViewBindings.findChildViewById(rootView, id);
      if (scanBleBt == null) {
        break missingId;
      }

      id = R.id.upgrade_lay;
      LinearLayout upgradeLay = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLay == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, devicesRey, folderIma, main,
          scanBleBt, upgradeLay);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
