/*
 * Binds the activity_ohmyapp_email_login view tree: three text inputs, a visibility icon, a login
 * button, several text views, layout containers and a nested loading binding. inflate builds the
 * tree and hands it to bind. bind first takes the root ConstraintLayout itself as lyConstraint,
 * then looks up twenty-one children in order and wraps the loading include once it is found. It
 * throws naming the first missing id, and only a complete set reaches the private constructor, so
 * every field is non-null.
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
 * Holds typed references to the views of activity_ohmyapp_email_login, rooted at a ConstraintLayout.
 */
public final class ActivityOhmyappEmailLoginBinding implements ViewBinding {
  /**
   * The same object as lyConstraint, because bind uses the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  /**
   * Typed as AppCompatButton. A view under R.id.btnLogin that is not an AppCompatButton fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final ConstraintLayout constraintLayout7;

  @NonNull
  public final TextView desc;

  /**
   * etConfirm, etId and etPw are held as EditText, so callers can read and set their text without
   * casting.
   */
  @NonNull
  public final EditText etConfirm;

  @NonNull
  public final EditText etId;

  @NonNull
  public final EditText etPw;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView ivViewPw;

  /**
   * Nested binding built by LayoutLoadingBinding.bind from the view under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConfirm;

  /**
   * Not searched for: bind assigns the root ConstraintLayout itself, so this always equals
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lySample;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tvFinePw;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvReConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind. The parameter order must match the argument order
   * in bind, because many neighbouring parameters share a type and a swap would still compile.
   */
  private ActivityOhmyappEmailLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appName, @NonNull AppCompatButton btnLogin,
      @NonNull ConstraintLayout constraintLayout7, @NonNull TextView desc,
      @NonNull EditText etConfirm, @NonNull EditText etId, @NonNull EditText etPw,
      @NonNull ImageView imageView16, @NonNull ImageView ivViewPw,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyConfirm,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lySample,
      @NonNull TextView name, @NonNull TextView textView, @NonNull TextView textView12,
      @NonNull TextView textView2, @NonNull TextView textView4, @NonNull TextView tvFinePw,
      @NonNull TextView tvJoin, @NonNull TextView tvReConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appName = appName;
    this.btnLogin = btnLogin;
    this.constraintLayout7 = constraintLayout7;
    this.desc = desc;
    this.etConfirm = etConfirm;
    this.etId = etId;
    this.etPw = etPw;
    this.imageView16 = imageView16;
    this.ivViewPw = ivViewPw;
    this.loading = loading;
    this.lyConfirm = lyConfirm;
    this.lyConstraint = lyConstraint;
    this.lySample = lySample;
    this.name = name;
    this.textView = textView;
    this.textView12 = textView12;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.tvFinePw = tvFinePw;
    this.tvJoin = tvJoin;
    this.tvReConfirm = tvReConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyappEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyappEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so the parent only supplies layout parameters. addView
    // attaches the root afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ohmyapp_email_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyappEmailLoginBinding bind(@NonNull View rootView) {
    // The root is cast and kept as lyConstraint before any lookup, because findChildViewById
    // searches only the root's children and their descendants. A root of another type throws
    // ClassCastException here.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    // Each lookup stores its id before searching and breaks on null. For example, if all views up
    // to etId are found but etPw is missing, id is R.id.etPw at the throw and the thirteen lookups
    // after it never run.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.constraintLayout7;
      ConstraintLayout constraintLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.etConfirm;
      EditText etConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etConfirm == null) {
        break missingId;
      }

      id = R.id.etId;
      EditText etId = ViewBindings.findChildViewById(rootView, id);
      if (etId == null) {
        break missingId;
      }

      id = R.id.etPw;
      EditText etPw = ViewBindings.findChildViewById(rootView, id);
      if (etPw == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.ivViewPw;
      ImageView ivViewPw = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPw == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View and checked before wrapping, so a missing include reports
      // R.id.loading rather than failing inside LayoutLoadingBinding.bind.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConfirm;
      ConstraintLayout lyConfirm = ViewBindings.findChildViewById(rootView, id);
      if (lyConfirm == null) {
        break missingId;
      }

      id = R.id.lySample;
      ConstraintLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tvFinePw;
      TextView tvFinePw = ViewBindings.findChildViewById(rootView, id);
      if (tvFinePw == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvReConfirm;
      TextView tvReConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvReConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed twice: cast again as rootView, and as lyConstraint taken before the
      // lookups.
      return new ActivityOhmyappEmailLoginBinding((ConstraintLayout) rootView, appName, btnLogin,
          constraintLayout7, desc, etConfirm, etId, etPw, imageView16, ivViewPw, binding_loading,
          lyConfirm, lyConstraint, lySample, name, textView, textView12, textView2, textView4,
          tvFinePw, tvJoin, tvReConfirm, tvTitle);
    }
    // getResourceName converts the id left at the break into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
