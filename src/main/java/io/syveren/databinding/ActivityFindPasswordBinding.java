/*
 * Binds activity_find_password through inflate and bind. bind first casts the root to
 * LinearLayout, which also fills lyLinear, then finds each remaining child by id in order. loading
 * and toolbar become nested bindings. The first missing view aborts with a NullPointerException
 * carrying that id's resource name; otherwise all references go into the immutable holder.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_find_password, rooted at a LinearLayout.
 */
public final class ActivityFindPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAuth;

  @NonNull
  public final AppCompatButton btnSandEmail;

  @NonNull
  public final EditText etAuthNum;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Refers to the root view itself rather than to a child.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityFindPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAuth, @NonNull AppCompatButton btnSandEmail,
      @NonNull EditText etAuthNum, @NonNull EditText etEmail, @NonNull LayoutLoadingBinding loading,
      @NonNull LinearLayout lyLinear, @NonNull TextView textView47, @NonNull TextView textView48,
      @NonNull TextView textView49, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.btnSandEmail = btnSandEmail;
    this.etAuthNum = etAuthNum;
    this.etEmail = etEmail;
    this.loading = loading;
    this.lyLinear = lyLinear;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens through addView below, so bind
    // receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_find_password, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindPasswordBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any lookup.
    LinearLayout lyLinear = (LinearLayout) rootView;

    // Updated before each search, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btnAuth;
      // A child of another type under this id throws ClassCastException at this assignment.
      AppCompatButton btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.btnSandEmail;
      AppCompatButton btnSandEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSandEmail == null) {
        break missingId;
      }

      id = R.id.etAuthNum;
      EditText etAuthNum = ViewBindings.findChildViewById(rootView, id);
      if (etAuthNum == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Reached only after the view was found; the field keeps this nested binding.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // Runs only after all nine lookups succeed; rootView and lyLinear name the same
      // LinearLayout.
      return new ActivityFindPasswordBinding((LinearLayout) rootView, btnAuth, btnSandEmail,
          etAuthNum, etEmail, binding_loading, lyLinear, textView47, textView48, textView49,
          binding_toolbar);
    }
    // Example: if etEmail is missing, btnAuth through etAuthNum are found, id holds R.id.etEmail,
    // and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
