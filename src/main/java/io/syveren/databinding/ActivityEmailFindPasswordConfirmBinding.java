/*
 * Gives typed access to the views of the activity_email_find_password_confirm layout: an auth
 * button, an EditText, one LinearLayout, two TextViews and the loading and toolbar includes. Both
 * inflate overloads hand the new root to bind, which resolves seven ids in order. It returns an
 * instance only if all seven are present, and otherwise throws for the first absent one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Built only by bind, through the private constructor, so every field is final and non-null.
 */
@SuppressWarnings("all")
public final class ActivityEmailFindPasswordConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAuth;

  @NonNull
  public final EditText etAuthNum;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView49;

  /**
   * Holds the included toolbar's binding object, not the raw included view.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityEmailFindPasswordConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAuth, @NonNull EditText etAuthNum,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyLinear,
      @NonNull TextView textView47, @NonNull TextView textView49,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.etAuthNum = etAuthNum;
    this.loading = loading;
    this.lyLinear = lyLinear;
    this.textView47 = textView47;
    this.textView49 = textView49;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailFindPasswordConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailFindPasswordConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that binding always runs on the inflated root; attaching, when
    // asked for, is done just below.
    View root = inflater.inflate(R.layout.activity_email_find_password_confirm, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailFindPasswordConfirmBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order runs btnAuth, etAuthNum, loading, lyLinear, textView47, textView49, toolbar; a root
    // that is not a ViewGroup finds nothing and is reported as missing btnAuth.
    missingId: {
      id = R.id.btnAuth;
      AppCompatButton btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.etAuthNum;
      EditText etAuthNum = ViewBindings.findChildViewById(rootView, id);
      if (etAuthNum == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Wrapped immediately, before lyLinear and later ids are checked.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyLinear;
      LinearLayout lyLinear = ViewBindings.findChildViewById(rootView, id);
      if (lyLinear == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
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

      // The ConstraintLayout cast happens only after all seven lookups succeed.
      return new ActivityEmailFindPasswordConfirmBinding((ConstraintLayout) rootView, btnAuth,
          etAuthNum, binding_loading, lyLinear, textView47, textView49, binding_toolbar);
    }
    // id keeps the first absent view; with textView47 and toolbar absent, only textView47 is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
