/*
 * Gives typed access to the views of the activity_email_change_password layout: two EditTexts,
 * four ImageViews, three LinearLayouts, five TextViews, a save button and two included layouts.
 * Both inflate overloads end in bind, which can also be called on a root the caller already
 * inflated. bind looks up the seventeen required ids in a fixed order and turns the loading and
 * toolbar includes into their own binding objects. It either returns a fully populated instance or
 * throws, naming the first id it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * The private constructor leaves bind as the only way to obtain an instance, and all eighteen
 * fields are final and set there.
 */
@SuppressWarnings("all")
public final class ActivityEmailChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etPw;

  @NonNull
  public final EditText etPwConfirm;

  @NonNull
  public final ImageView ivCheckPw;

  @NonNull
  public final ImageView ivCheckPwConfirm;

  @NonNull
  public final ImageView ivViewPw;

  @NonNull
  public final ImageView ivViewPwConfirm;

  /**
   * Binding object of the included loading layout, built in bind from the view found under that
   * id.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyCheckPw;

  @NonNull
  public final LinearLayout lyCheckPwConfirm;

  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView57;

  /**
   * Binding object of the included toolbar layout; it is the last view bind resolves.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityEmailChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull EditText etPw, @NonNull EditText etPwConfirm,
      @NonNull ImageView ivCheckPw, @NonNull ImageView ivCheckPwConfirm,
      @NonNull ImageView ivViewPw, @NonNull ImageView ivViewPwConfirm,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyCheckPw,
      @NonNull LinearLayout lyCheckPwConfirm, @NonNull LinearLayout lyLinear,
      @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView47,
      @NonNull TextView textView55, @NonNull TextView textView57, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etPw = etPw;
    this.etPwConfirm = etPwConfirm;
    this.ivCheckPw = ivCheckPw;
    this.ivCheckPwConfirm = ivCheckPwConfirm;
    this.ivViewPw = ivViewPw;
    this.ivViewPwConfirm = ivViewPwConfirm;
    this.loading = loading;
    this.lyCheckPw = lyCheckPw;
    this.lyCheckPwConfirm = lyCheckPwConfirm;
    this.lyLinear = lyLinear;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView47 = textView47;
    this.textView55 = textView55;
    this.textView57 = textView57;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, cast to ConstraintLayout; the same instance on every call.
    return rootView;
  }

  @NonNull
  public static ActivityEmailChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the root carries no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the new root is bound only after any attaching; the
    // parent still shapes the root's layout params when present.
    View root = inflater.inflate(R.layout.activity_email_change_password, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailChangePasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The ids are checked from btnSave to toolbar and the first null breaks out; a root that is
    // not a ViewGroup yields null for every lookup and so is reported as missing btnSave.
    missingId: {
      id = R.id.btnSave;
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

      id = R.id.ivCheckPw;
      ImageView ivCheckPw = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckPw == null) {
        break missingId;
      }

      id = R.id.ivCheckPwConfirm;
      ImageView ivCheckPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckPwConfirm == null) {
        break missingId;
      }

      id = R.id.ivViewPw;
      ImageView ivViewPw = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPw == null) {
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
      // The loading binding is built mid-sequence, so if a later id such as lyCheckPw is missing,
      // this binding is created and then dropped when the exception is thrown.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCheckPw;
      LinearLayout lyCheckPw = ViewBindings.findChildViewById(rootView, id);
      if (lyCheckPw == null) {
        break missingId;
      }

      id = R.id.lyCheckPwConfirm;
      LinearLayout lyCheckPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (lyCheckPwConfirm == null) {
        break missingId;
      }

      id = R.id.lyLinear;
      LinearLayout lyLinear = ViewBindings.findChildViewById(rootView, id);
      if (lyLinear == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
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

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Being last, the toolbar binding is created only once all sixteen earlier views were found.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // A root that has every view but is not a ConstraintLayout passes all lookups and then fails
      // on this cast with a ClassCastException.
      return new ActivityEmailChangePasswordBinding((ConstraintLayout) rootView, btnSave, etPw,
          etPwConfirm, ivCheckPw, ivCheckPwConfirm, ivViewPw, ivViewPwConfirm, binding_loading,
          lyCheckPw, lyCheckPwConfirm, lyLinear, textView11, textView12, textView47, textView55,
          textView57, binding_toolbar);
    }
    // id still holds the value set just before the failing lookup; for instance, with ivViewPw and
    // the toolbar both absent, the message names only ivViewPw, by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
