/*
 * Gives typed access to the views of the activity_email_find_password layout, including two
 * buttons, two EditTexts and the loading and toolbar includes. The inflate overloads end in bind,
 * which resolves eleven ids in order and takes lyConstraint straight from the root instead of
 * looking it up. Every field is final and non-null once bind returns. If any looked-up id is
 * absent, no instance is made and the first absent id is reported.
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

@SuppressWarnings("all")
public final class ActivityEmailFindPasswordBinding implements ViewBinding {
  /**
   * Same object as lyConstraint, since bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
   * Not found by id but taken from the root, so it cannot trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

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

  @NonNull
  public final TextView tvEmailCheckBtn;

  private ActivityEmailFindPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAuth, @NonNull AppCompatButton btnSandEmail,
      @NonNull EditText etAuthNum, @NonNull EditText etEmail, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull LinearLayout lyLinear,
      @NonNull TextView textView47, @NonNull TextView textView48, @NonNull TextView textView49,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvEmailCheckBtn) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.btnSandEmail = btnSandEmail;
    this.etAuthNum = etAuthNum;
    this.etEmail = etEmail;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyLinear = lyLinear;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.toolbar = toolbar;
    this.tvEmailCheckBtn = tvEmailCheckBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as the public lyConstraint field.
    return rootView;
  }

  @NonNull
  public static ActivityEmailFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params, and attaching, if asked
    // for, happens below before bind.
    View root = inflater.inflate(R.layout.activity_email_find_password, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailFindPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups search beneath rootView only, which is why the root's own view cannot be found by id
    // and is cast directly further down.
    missingId: {
      id = R.id.btnAuth;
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
      // The loading include is wrapped as soon as it is found, before the cast and the remaining
      // lookups.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // lyConstraint is the root layout itself.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      // The cast just above runs before this lookup, so a root that is not a ConstraintLayout but
      // holds btnAuth through loading fails with a ClassCastException before lyLinear and later
      // ids are checked.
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

      id = R.id.tvEmailCheckBtn;
      TextView tvEmailCheckBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailCheckBtn == null) {
        break missingId;
      }

      // lyConstraint is passed twice, as the private root and as the public field, so both refer
      // to one view.
      return new ActivityEmailFindPasswordBinding(lyConstraint, btnAuth,
          btnSandEmail, etAuthNum, etEmail, binding_loading, lyConstraint, lyLinear, textView47,
          textView48, textView49, binding_toolbar, tvEmailCheckBtn);
    }
    // Reached only through a break; for example, with textView48 and tvEmailCheckBtn both absent,
    // only textView48 is named, by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
