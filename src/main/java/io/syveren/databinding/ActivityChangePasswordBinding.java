/*
 * Binds activity_change_password with the same inflate-then-bind flow. Each required child is
 * looked up by id, loading and toolbar are wrapped in nested bindings, and the immutable holder is
 * built. lyLinear is never searched for: it is the root itself, cast before any lookup, so a root
 * that is not a LinearLayout fails with ClassCastException first. The first missing id in lookup
 * order becomes the NullPointerException message.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_change_password, rooted at a LinearLayout.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etPw;

  @NonNull
  public final EditText etPwConfirm;

  @NonNull
  public final ImageView ivViewPwConfirm;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * This is the same object as rootView and as the value getRoot returns; the layout exposes one
   * view under two names.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull EditText etPw, @NonNull EditText etPwConfirm,
      @NonNull ImageView ivViewPwConfirm, @NonNull LayoutLoadingBinding loading,
      @NonNull LinearLayout lyLinear, @NonNull TextView textView11, @NonNull TextView textView47,
      @NonNull TextView textView55, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etPw = etPw;
    this.etPwConfirm = etPwConfirm;
    this.ivViewPwConfirm = ivViewPwConfirm;
    this.loading = loading;
    this.lyLinear = lyLinear;
    this.textView11 = textView11;
    this.textView47 = textView47;
    this.textView55 = textView55;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params. Attaching is left to addView, so the inflater
    // returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, which is why lyLinear can be filled even though it is not a
    // child.
    LinearLayout lyLinear = (LinearLayout) rootView;

    // Holds the id currently being searched, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.btnSave;
      // A child with this id but of another type throws ClassCastException at this assignment.
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etPw;
      EditText etPw = ViewBindings.findChildViewById(rootView, id);
      if (etPw == null) {
        break missingId;
      }

      id = R.id.etPwConfirm;
      EditText etPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPwConfirm == null) {
        break missingId;
      }

      id = R.id.ivViewPwConfirm;
      ImageView ivViewPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPwConfirm == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Built only once the view is known to exist; the field keeps this binding, not the raw
      // view.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // The rootView and lyLinear arguments both refer to one LinearLayout.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, btnSave, etPw, etPwConfirm,
          ivViewPwConfirm, binding_loading, lyLinear, textView11, textView47, textView55,
          binding_toolbar);
    }
    // Example: if textView47 is absent, btnSave through textView11 are found, id equals
    // R.id.textView47, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
