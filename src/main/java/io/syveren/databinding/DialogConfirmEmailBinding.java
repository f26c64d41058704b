/*
 * Wraps the email confirmation dialog layout: OK and resend buttons, a code input field, an
 * included loading layout and a text view under a ConstraintLayout root. Both inflate overloads
 * end in bind. bind looks up the five children in a fixed order, wraps the loading include in its
 * own binding, and builds the instance only after all are found. The first absent id stops the
 * build with a NullPointerException that names it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of dialog_confirm_email, rooted at a ConstraintLayout.
 */
public final class DialogConfirmEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatButton btnReSend;

  @NonNull
  public final EditText etCode;

  /**
   * Nested binding for the included loading layout; its views are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final TextView textView30;

  private DialogConfirmEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatButton btnReSend, @NonNull EditText etCode,
      @NonNull LayoutLoadingBinding loading, @NonNull TextView textView30) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnReSend = btnReSend;
    this.etCode = etCode;
    this.loading = loading;
    this.textView30 = textView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done by hand, so bind receives the
    // dialog root and not the parent.
    View root = inflater.inflate(R.layout.dialog_confirm_email, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmEmailBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup leaves it naming the failed view when the block is left by
    // break.
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnReSend;
      AppCompatButton btnReSend = ViewBindings.findChildViewById(rootView, id);
      if (btnReSend == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      // The root cast happens here, after all lookups. A missing child is therefore reported
      // before a root of the wrong type fails with ClassCastException.
      return new DialogConfirmEmailBinding((ConstraintLayout) rootView, btnOk, btnReSend, etCode,
          binding_loading, textView30);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
