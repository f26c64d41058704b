/*
 * Holds typed references to the views of the ohmyapp_my layout, so callers read fields instead of
 * searching the view tree each time. Both inflate overloads build the tree from
 * R.layout.ohmyapp_my, optionally add it to a parent, and pass its root to bind. bind looks up
 * every required child in a fixed order and wraps the view with id loading in its own
 * LayoutLoadingBinding. It then hands all references to the private constructor, which only stores
 * them. If any lookup returns null, no instance is made and a NullPointerException names that id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, either directly or through inflate, so every public field below
 * is non-null once construction ends. The fields are final, so they keep pointing at the views
 * found at bind time even if the tree is changed later.
 */
public final class OhmyappMyBinding implements ViewBinding {
  /**
   * Private root of the tree, returned by getRoot; it is the same view object that was passed to
   * bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnChangeProfile;

  @NonNull
  public final ImageView imageView24;

  @NonNull
  public final ImageView ivLoginType;

  @NonNull
  public final ImageView ivMyPayInfo;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Holds the nested binding for the loading child rather than the child view itself; that
   * binding's own fields reach the views inside that part of the layout.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyChangeProfileImage;

  @NonNull
  public final ConstraintLayout lyLogout;

  @NonNull
  public final ConstraintLayout lyNotice;

  @NonNull
  public final ConstraintLayout lyPush;

  @NonNull
  public final ConstraintLayout lyQna;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final Switch swMarketing;

  @NonNull
  public final Switch swPush;

  @NonNull
  public final TextView textView1117;

  @NonNull
  public final TextView textView116;

  @NonNull
  public final TextView textView117;

  @NonNull
  public final TextView textView120;

  @NonNull
  public final TextView textView122;

  @NonNull
  public final TextView textView125;

  @NonNull
  public final TextView textView126;

  @NonNull
  public final TextView textView135;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvQuit;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View view19;

  @NonNull
  public final View view20;

  @NonNull
  public final View view21;

  /**
   * Only stores references and checks nothing, because bind has already rejected nulls before
   * calling it. The argument order must match both the field list and the call in bind: many
   * parameters share a type, so a swap would still compile and silently wire the wrong view to a
   * field.
   */
  private OhmyappMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnChangeProfile, @NonNull ImageView imageView24,
      @NonNull ImageView ivLoginType, @NonNull ImageView ivMyPayInfo, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyChangeProfileImage,
      @NonNull ConstraintLayout lyLogout, @NonNull ConstraintLayout lyNotice,
      @NonNull ConstraintLayout lyPush, @NonNull ConstraintLayout lyQna,
      @NonNull NestedScrollView lyScrollView, @NonNull Switch swMarketing, @NonNull Switch swPush,
      @NonNull TextView textView1117, @NonNull TextView textView116, @NonNull TextView textView117,
      @NonNull TextView textView120, @NonNull TextView textView122, @NonNull TextView textView125,
      @NonNull TextView textView126, @NonNull TextView textView135, @NonNull TextView tvEmail,
      @NonNull TextView tvName, @NonNull TextView tvNotice, @NonNull TextView tvPrivacy,
      @NonNull TextView tvQuit, @NonNull TextView tvService, @NonNull TextView tvVersion,
      @NonNull View view19, @NonNull View view20, @NonNull View view21) {
    this.rootView = rootView;
    this.btnChangeProfile = btnChangeProfile;
    this.imageView24 = imageView24;
    this.ivLoginType = ivLoginType;
    this.ivMyPayInfo = ivMyPayInfo;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyChangeProfileImage = lyChangeProfileImage;
    this.lyLogout = lyLogout;
    this.lyNotice = lyNotice;
    this.lyPush = lyPush;
    this.lyQna = lyQna;
    this.lyScrollView = lyScrollView;
    this.swMarketing = swMarketing;
    this.swPush = swPush;
    this.textView1117 = textView1117;
    this.textView116 = textView116;
    this.textView117 = textView117;
    this.textView120 = textView120;
    this.textView122 = textView122;
    this.textView125 = textView125;
    this.textView126 = textView126;
    this.textView135 = textView135;
    this.tvEmail = tvEmail;
    this.tvName = tvName;
    this.tvNotice = tvNotice;
    this.tvPrivacy = tvPrivacy;
    this.tvQuit = tvQuit;
    this.tvService = tvService;
    this.tvVersion = tvVersion;
    this.view19 = view19;
    this.view20 = view20;
    this.view21 = view21;
  }

  /**
   * Returns the same ConstraintLayout that bind received; a caller adds this view to a window or
   * parent when inflate was called without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent and the caller must add it somewhere.
   */
  @NonNull
  public static OhmyappMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OhmyappMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and attaching by hand keeps root pointing at the inflated layout; with true,
    // LayoutInflater would return the parent instead. A non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.ohmyapp_my, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a child is missing the exception is thrown while the root
    // is already inside the parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, such as a tree inflated elsewhere or a
   * reused item view. Lookups run top to bottom and stop at the first null. For example, if
   * tvEmail and tvName were both absent, tvEmail is checked first, so the exception names only
   * tvEmail.
   */
  @NonNull
  public static OhmyappMyBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in "id".
    int id;
    missingId: {
      id = R.id.btnChangeProfile;
      // findChildViewById takes its return type from the variable. A view with this id but of
      // another class therefore fails here with ClassCastException, not with the missing-view
      // exception.
      AppCompatButton btnChangeProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeProfile == null) {
        break missingId;
      }

      id = R.id.imageView24;
      ImageView imageView24 = ViewBindings.findChildViewById(rootView, id);
      if (imageView24 == null) {
        break missingId;
      }

      id = R.id.ivLoginType;
      ImageView ivLoginType = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginType == null) {
        break missingId;
      }

      id = R.id.ivMyPayInfo;
      ImageView ivMyPayInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivMyPayInfo == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View because only its presence matters here; typed access comes from
      // the binding built from it on the next step.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before any of the remaining ids
      // of this layout are looked up.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyChangeProfileImage;
      ConstraintLayout lyChangeProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (lyChangeProfileImage == null) {
        break missingId;
      }

      id = R.id.lyLogout;
      ConstraintLayout lyLogout = ViewBindings.findChildViewById(rootView, id);
      if (lyLogout == null) {
        break missingId;
      }

      id = R.id.lyNotice;
      ConstraintLayout lyNotice = ViewBindings.findChildViewById(rootView, id);
      if (lyNotice == null) {
        break missingId;
      }

      id = R.id.lyPush;
      ConstraintLayout lyPush = ViewBindings.findChildViewById(rootView, id);
      if (lyPush == null) {
        break missingId;
      }

      id = R.id.lyQna;
      ConstraintLayout lyQna = ViewBindings.findChildViewById(rootView, id);
      if (lyQna == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.swMarketing;
      Switch swMarketing = ViewBindings.findChildViewById(rootView, id);
      if (swMarketing == null) {
        break missingId;
      }

      id = R.id.swPush;
      Switch swPush = ViewBindings.findChildViewById(rootView, id);
      if (swPush == null) {
        break missingId;
      }

      id = R.id.textView1117;
      TextView textView1117 = ViewBindings.findChildViewById(rootView, id);
      if (textView1117 == null) {
        break missingId;
      }

      id = R.id.textView116;
      TextView textView116 = ViewBindings.findChildViewById(rootView, id);
      if (textView116 == null) {
        break missingId;
      }

      id = R.id.textView117;
      TextView textView117 = ViewBindings.findChildViewById(rootView, id);
      if (textView117 == null) {
        break missingId;
      }

      id = R.id.textView120;
      TextView textView120 = ViewBindings.findChildViewById(rootView, id);
      if (textView120 == null) {
        break missingId;
      }

      id = R.id.textView122;
      TextView textView122 = ViewBindings.findChildViewById(rootView, id);
      if (textView122 == null) {
        break missingId;
      }

      id = R.id.textView125;
      TextView textView125 = ViewBindings.findChildViewById(rootView, id);
      if (textView125 == null) {
        break missingId;
      }

      id = R.id.textView126;
      TextView textView126 = ViewBindings.findChildViewById(rootView, id);
      if (textView126 == null) {
        break missingId;
      }

      id = R.id.textView135;
      TextView textView135 = ViewBindings.findChildViewById(rootView, id);
      if (textView135 == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvQuit;
      TextView tvQuit = ViewBindings.findChildViewById(rootView, id);
      if (tvQuit == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.view19;
      View view19 = ViewBindings.findChildViewById(rootView, id);
      if (view19 == null) {
        break missingId;
      }

      id = R.id.view20;
      View view20 = ViewBindings.findChildViewById(rootView, id);
      if (view20 == null) {
        break missingId;
      }

      id = R.id.view21;
      View view21 = ViewBindings.findChildViewById(rootView, id);
      if (view21 == null) {
        break missingId;
      }

      // The cast assumes the root of the tree is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all child lookups have passed.
      return new OhmyappMyBinding((ConstraintLayout) rootView, btnChangeProfile, imageView24,
          ivLoginType, ivMyPayInfo, ivProfile, binding_loading, lyChangeProfileImage, lyLogout,
          lyNotice, lyPush, lyQna, lyScrollView, swMarketing, swPush, textView1117, textView116,
          textView117, textView120, textView122, textView125, textView126, textView135, tvEmail,
          tvName, tvNotice, tvPrivacy, tvQuit, tvService, tvVersion, view19, view20, view21);
    }
    // id still holds the one lookup that failed. Turning it into its resource name, for example
    // io.syveren:id/tvName, makes the message point at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
