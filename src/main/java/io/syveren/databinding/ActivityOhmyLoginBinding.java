/*
 * Connects the views of the activity_ohmy_login layout to typed, final fields so callers can reach
 * each one without looking it up by ID. The inflate methods build the view tree and hand its root
 * to bind, which looks up every required child ID in a fixed order. The first ID that cannot be
 * found stops the lookup and causes an exception naming that resource, so no half-filled binding
 * is ever returned. Two included layouts, loading and toolbar, are wrapped in their own binding
 * classes, and lyConstraint is the root view itself rather than a found child.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds references only. Instances come solely from bind, through the private constructor, so
 * every field is set exactly once to a view that existed at bind time.
 */
public final class ActivityOhmyLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ConstraintLayout btnLoginApple;

  @NonNull
  public final ConstraintLayout btnLoginGoogle;

  @NonNull
  public final ConstraintLayout btnLoginKakao;

  @NonNull
  public final ConstraintLayout btnLoginKakaoSync;

  @NonNull
  public final ConstraintLayout btnLoginOhmyapp;

  @NonNull
  public final ConstraintLayout btnLoginTwitter;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView19;

  @NonNull
  public final ImageView imageView20;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView imageView80;

  @NonNull
  public final ImageView imageView99;

  @NonNull
  public final ImageView imageViewSync;

  @NonNull
  public final ImageView ivLoginImage;

  @NonNull
  public final ImageView ivLoginImageFull;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * This is a binding object rather than a view. The included layout's own child views are reached
   * through its fields, and its root through its getRoot.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Never looked up by ID. bind casts the root to fill this field, because
   * ViewBindings.findChildViewById searches only below the view it is given, not the view itself.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lySample;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView60;

  @NonNull
  public final TextView textView99;

  @NonNull
  public final TextView textViewSync;

  /**
   * Like loading, this wraps an included layout, so its inner views are reached through
   * LayoutToolbarBinding.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvLoginEmail;

  /**
   * Performs no null checks of its own and relies on bind to have found every argument. The
   * parameter order must match the argument list in bind's return statement exactly, since several
   * neighbouring parameters share a type and a swap would still compile.
   */
  private ActivityOhmyLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull ConstraintLayout btnLoginApple, @NonNull ConstraintLayout btnLoginGoogle,
      @NonNull ConstraintLayout btnLoginKakao, @NonNull ConstraintLayout btnLoginKakaoSync,
      @NonNull ConstraintLayout btnLoginOhmyapp, @NonNull ConstraintLayout btnLoginTwitter,
      @NonNull TextView desc, @NonNull ImageView imageView16, @NonNull ImageView imageView19,
      @NonNull ImageView imageView20, @NonNull ImageView imageView21, @NonNull ImageView imageView36,
      @NonNull ImageView imageView80, @NonNull ImageView imageView99, @NonNull ImageView imageViewSync,
      @NonNull ImageView ivLoginImage, @NonNull ImageView ivLoginImageFull,
      @NonNull LinearLayout linearLayout, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull LinearLayout lySample, @NonNull TextView name,
      @NonNull TextView textView3, @NonNull TextView textView57, @NonNull TextView textView58,
      @NonNull TextView textView60, @NonNull TextView textView99, @NonNull TextView textViewSync,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvLoginEmail) {
    this.rootView = rootView;
    this.appName = appName;
    this.btnLoginApple = btnLoginApple;
    this.btnLoginGoogle = btnLoginGoogle;
    this.btnLoginKakao = btnLoginKakao;
    this.btnLoginKakaoSync = btnLoginKakaoSync;
    this.btnLoginOhmyapp = btnLoginOhmyapp;
    this.btnLoginTwitter = btnLoginTwitter;
    this.desc = desc;
    this.imageView16 = imageView16;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.imageView21 = imageView21;
    this.imageView36 = imageView36;
    this.imageView80 = imageView80;
    this.imageView99 = imageView99;
    this.imageViewSync = imageViewSync;
    this.ivLoginImage = ivLoginImage;
    this.ivLoginImageFull = ivLoginImageFull;
    this.linearLayout = linearLayout;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lySample = lySample;
    this.name = name;
    this.textView3 = textView3;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView60 = textView60;
    this.textView99 = textView99;
    this.textViewSync = textViewSync;
    this.toolbar = toolbar;
    this.tvLoginEmail = tvLoginEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives the activity the view to pass to setContentView; the whole hierarchy for this screen
    // hangs from it.
    return rootView;
  }

  @NonNull
  public static ActivityOhmyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not apply the root element's layout_ attributes.
    // This form therefore suits a view that will become an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done by hand below. The parent
    // is still passed so the root's layout parameters are built for it.
    View root = inflater.inflate(R.layout.activity_ohmy_login, parent, false);
    // If attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so the lookup sees the same tree either way and can still
    // throw for a missing view.
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyLoginBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it still holds the ID whose lookup
    // just failed, for use in the error message.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and falling through to the
    // throw. Lookups run top to bottom, so if both appName and desc were missing, only appName
    // would be reported.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnLoginApple;
      ConstraintLayout btnLoginApple = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginApple == null) {
        break missingId;
      }

      id = R.id.btnLoginGoogle;
      ConstraintLayout btnLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogle == null) {
        break missingId;
      }

      id = R.id.btnLoginKakao;
      ConstraintLayout btnLoginKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginKakao == null) {
        break missingId;
      }

      id = R.id.btnLoginKakaoSync;
      ConstraintLayout btnLoginKakaoSync = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginKakaoSync == null) {
        break missingId;
      }

      id = R.id.btnLoginOhmyapp;
      ConstraintLayout btnLoginOhmyapp = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginOhmyapp == null) {
        break missingId;
      }

      id = R.id.btnLoginTwitter;
      ConstraintLayout btnLoginTwitter = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginTwitter == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.imageView19;
      ImageView imageView19 = ViewBindings.findChildViewById(rootView, id);
      if (imageView19 == null) {
        break missingId;
      }

      id = R.id.imageView20;
      ImageView imageView20 = ViewBindings.findChildViewById(rootView, id);
      if (imageView20 == null) {
        break missingId;
      }

      id = R.id.imageView21;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.imageView80;
      ImageView imageView80 = ViewBindings.findChildViewById(rootView, id);
      if (imageView80 == null) {
        break missingId;
      }

      id = R.id.imageView99;
      ImageView imageView99 = ViewBindings.findChildViewById(rootView, id);
      if (imageView99 == null) {
        break missingId;
      }

      id = R.id.imageViewSync;
      ImageView imageViewSync = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSync == null) {
        break missingId;
      }

      id = R.id.ivLoginImage;
      ImageView ivLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginImage == null) {
        break missingId;
      }

      id = R.id.ivLoginImageFull;
      ImageView ivLoginImageFull = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginImageFull == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because it is an include. The binding built from it may throw its
      // own exception if a view inside the included layout is missing.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // This cast happens partway through the lookups. A root that is not a ConstraintLayout
      // therefore fails here with ClassCastException, before lySample and later IDs are checked.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lySample;
      LinearLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = ViewBindings.findChildViewById(rootView, id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.textViewSync;
      TextView textViewSync = ViewBindings.findChildViewById(rootView, id);
      if (textViewSync == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Handled the same way as loading: located as a View, then wrapped by its own binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvLoginEmail;
      TextView tvLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginEmail == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so each argument is non-null, matching the
      // @NonNull fields.
      return new ActivityOhmyLoginBinding((ConstraintLayout) rootView, appName, btnLoginApple,
          btnLoginGoogle, btnLoginKakao, btnLoginKakaoSync, btnLoginOhmyapp, btnLoginTwitter, desc,
          imageView16, imageView19, imageView20, imageView21, imageView36, imageView80, imageView99,
          imageViewSync, ivLoginImage, ivLoginImageFull, linearLayout, binding_loading, lyConstraint,
          lySample, name, textView3, textView57, textView58, textView60, textView99, textViewSync,
          binding_toolbar, tvLoginEmail);
    }
    // Turns the numeric ID into its full resource name, so the message names the missing view
    // instead of showing an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // binding with absent views. A layout that drops or renames any of these IDs fails here on the
    // first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
