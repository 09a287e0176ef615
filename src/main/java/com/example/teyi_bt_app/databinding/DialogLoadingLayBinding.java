/*
 * Binds the loading dialog layout: a text view and an image view typed as their AppCompat classes,
 * plus a loading container. inflate builds the tree and delegates to bind. bind looks up the text,
 * the container and the image in that order, and the first one missing stops it with a
 * NullPointerException naming that id. Unlike the screen bindings, the container here is a
 * separate ConstraintLayout found by id, not the root itself.
 */
package com.example.teyi_bt_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teyi_bt_app.R;

public final class DialogLoadingLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView contextTv;

  /**
   * Found by its own id among the root's descendants, so it is never the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final AppCompatImageView loadingImg;

  private DialogLoadingLayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView contextTv, @NonNull ConstraintLayout loadingContainer,
      @NonNull AppCompatImageView loadingImg) {
    this.rootView = rootView;
    this.contextTv = contextTv;
    this.loadingContainer = loadingContainer;
    this.loadingImg = loadingImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent, when given, only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.dialog_loading_lay, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingLayBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error below.
    int id;
    // Order matters for reporting: with both loading_container and loading_img missing, only
    // loading_container is named.
    missingId: {
      id = R.id.context_tv;
      AppCompatTextView contextTv = ViewBindings.findChildViewById(rootView, id);
      if (contextTv == null) {
        break missingId;
      }

      id = R.id.loading_container;
      // Assigning to ConstraintLayout requires the view with this id to be one, or the assignment
      // fails at runtime.
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_img;
      AppCompatImageView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      // The root cast happens only at construction, after all three lookups succeed.
      return new DialogLoadingLayBinding((ConstraintLayout) rootView, contextTv, loadingContainer,
          loadingImg);
    }
    // The resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
