/*
 * Connects the views of the activity_dry_link_uesr_change_profile layout to typed, non-null
 * fields, so callers don't need repeated findViewById lookups. Both inflate methods build the view
 * tree and pass its root to bind. bind looks up each required child by ID in a fixed order, wraps
 * the loading and toolbar includes in their own binding objects, and hands the results to the
 * private constructor. If any lookup returns null, bind throws a NullPointerException that names
 * the first missing ID, so a binding that is returned has every field set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * An instance only holds references to views. Binding the same tree twice gives two separate
 * objects that point at the same views.
 */
public final class ActivityDryLinkUesrChangeProfileBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAuth;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Holds the binding object for the include with ID loading rather than the raw view, so the
   * include's children are reached as fields of this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyProfile;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final TextView textView101;

  @NonNull
  public final TextView textView102;

  @NonNull
  public final TextView textView104;

  @NonNull
  public final TextView textView97;

  /**
   * Like loading, this wraps an included layout in its own binding rather than exposing the bare
   * View.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final View view22;

  /**
   * Private, so instances come only from bind. It stores each argument as given and checks
   * nothing, relying on bind to have already rejected nulls.
   */
  private ActivityDryLinkUesrChangeProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAuth, @NonNull AppCompatButton btnSave, @NonNull EditText etName,
      @NonNull ImageView imageView13, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyProfile,
      @NonNull TextView textView100, @NonNull TextView textView101, @NonNull TextView textView102,
      @NonNull TextView textView104, @NonNull TextView textView97,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvBirthday,
      @NonNull TextView tvGender, @NonNull TextView tvName, @NonNull TextView tvPhone,
      @NonNull View view22) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.btnSave = btnSave;
    this.etName = etName;
    this.imageView13 = imageView13;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyProfile = lyProfile;
    this.textView100 = textView100;
    this.textView101 = textView101;
    this.textView102 = textView102;
    this.textView104 = textView104;
    this.textView97 = textView97;
    this.toolbar = toolbar;
    this.tvBirthday = tvBirthday;
    this.tvGender = tvGender;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.view22 = view22;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUesrChangeProfileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with attach set to false creates the root without a parent's layout params,
    // and it stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUesrChangeProfileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root and not parent,
    // which is the view bind expects. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_dry_link_uesr_change_profile, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent; with a null parent, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUesrChangeProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block sends every failed lookup to one error path. id always holds the ID of the
    // lookup tried last, so after a break it names the view that was missing.
    missingId: {
      // IDs are checked in lexicographic order of their names, and the first miss stops the
      // search. For example, textView97 is checked after textView104 because '9' sorts after '1'.
      // If both are missing, only textView104 is reported.
      id = R.id.btnAuth;
      AppCompatButton btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.loading;
      // Only presence is tested here. LayoutLoadingBinding.bind then maps the children of the
      // included layout.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyProfile;
      ConstraintLayout lyProfile = ViewBindings.findChildViewById(rootView, id);
      if (lyProfile == null) {
        break missingId;
      }

      id = R.id.textView100;
      TextView textView100 = ViewBindings.findChildViewById(rootView, id);
      if (textView100 == null) {
        break missingId;
      }

      id = R.id.textView101;
      TextView textView101 = ViewBindings.findChildViewById(rootView, id);
      if (textView101 == null) {
        break missingId;
      }

      id = R.id.textView102;
      TextView textView102 = ViewBindings.findChildViewById(rootView, id);
      if (textView102 == null) {
        break missingId;
      }

      id = R.id.textView104;
      TextView textView104 = ViewBindings.findChildViewById(rootView, id);
      if (textView104 == null) {
        break missingId;
      }

      id = R.id.textView97;
      TextView textView97 = ViewBindings.findChildViewById(rootView, id);
      if (textView97 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvBirthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.view22;
      View view22 = ViewBindings.findChildViewById(rootView, id);
      if (view22 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all lookups have already succeeded.
      return new ActivityDryLinkUesrChangeProfileBinding((ConstraintLayout) rootView, btnAuth,
          btnSave, etName, imageView13, ivProfile, binding_loading, lyProfile, textView100,
          textView101, textView102, textView104, textView97, binding_toolbar, tvBirthday, tvGender,
          tvName, tvPhone, view22);
    }
    // getResourceName returns the full package:type/entry form, so a missing btnSave gives a
    // message ending in ":id/btnSave".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
