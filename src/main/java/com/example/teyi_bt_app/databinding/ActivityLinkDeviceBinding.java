/*
 * Binds the link device layout: a title, a back image, a clear text, an input field, a message
 * list and a send button, all inside a root ConstraintLayout. inflate creates the view tree and
 * always routes it through bind, which checks six child ids in a fixed order before calling the
 * private constructor. The root is taken as it is, not searched for, so main and getRoot refer to
 * the same view. A missing child or a root of the wrong type aborts binding with an exception, and
 * no partial object is ever returned.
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

public final class ActivityLinkDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIma;

  @NonNull
  public final TextView cleanTv;

  /**
   * Text field for user input; the binding holds only the reference and does not read or change
   * its text.
   */
  @NonNull
  public final EditText inputEdTv;

  /**
   * Same view as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView messageRey;

  @NonNull
  public final Button sendTv;

  @NonNull
  public final TextView titleTv;

  private ActivityLinkDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIma,
      @NonNull TextView cleanTv, @NonNull EditText inputEdTv, @NonNull ConstraintLayout main,
      @NonNull RecyclerView messageRey, @NonNull Button sendTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIma = backIma;
    this.cleanTv = cleanTv;
    this.inputEdTv = inputEdTv;
    this.main = main;
    this.messageRey = messageRey;
    this.sendTv = sendTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinkDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinkDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. Attaching is done manually after inflation so that bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_link_device, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or a NullPointerException is
      // thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkDeviceBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // Each failed lookup leaves id set to that child's id. For example, with clean_tv absent the
    // error names clean_tv, and input_ed_tv and the later ids are not examined.
    missingId: {
      id = R.id.back_ima;
      ImageView backIma = ViewBindings.findChildViewById(rootView, id);
      if (backIma == null) {
        break missingId;
      }

      id = R.id.clean_tv;
      TextView cleanTv = ViewBindings.findChildViewById(rootView, id);
      if (cleanTv == null) {
        break missingId;
      }

      id = R.id.input_ed_tv;
      EditText inputEdTv = ViewBindings.findChildViewById(rootView, id);
      if (inputEdTv == null) {
        break missingId;
      }

      // The root cast comes after three successful lookups, so a wrong root type that also lacks
      // one of those children reports the missing child instead of throwing ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.message_rey;
      RecyclerView messageRey = ViewBindings.findChildViewById(rootView, id);
      if (messageRey == null) {
        break missingId;
      }

      id = R.id.send_tv;
      // sendTv is typed as a Button, so the view carrying send_tv in the layout must be a Button
      // or a subclass of it.
      Button sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivityLinkDeviceBinding((ConstraintLayout) rootView, backIma, cleanTv,
          inputEdTv, main, messageRey, sendTv, titleTv);
    }
    // The numeric id is resolved to its resource name only here, on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
