/*
 * Binds the fragment_oojoo_user_my layout: the inflate overloads create the view tree, and bind
 * resolves every ID-bearing view into a final, non-null field. Buttons, image views, clickable
 * rows, two switches, text views and plain dividers come from one pass of ID lookups under the
 * root. The loading view is wrapped in a nested LayoutLoadingBinding. Construction goes only
 * through bind: the constructor is private. Bind either returns a fully filled binding or throws
 * NullPointerException naming the first view it could not find.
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
 * The view set here differs from FragmentOojooFeedUserBinding; apart from loading, the two share
 * only lyScrollView and the pattern of lookup, wrap and construct.
 */
public final class FragmentOojooUserMyBinding implements ViewBinding {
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
   * Holds the nested binding, so the progress bar is reached as loading.progressBar, and
   * loading.getRoot() is the view found under R.id.loading.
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

  /**
   * Typed as android.widget.Switch, so a view with this ID of any other class, such as a
   * SwitchCompat from AppCompat, fails the cast in bind.
   */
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
   * Performs no checks; bind has already confirmed that every argument is non-null and of the
   * right class before calling it.
   */
  private FragmentOojooUserMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnChangeProfile, @NonNull ImageView imageView24,
      @NonNull ImageView ivLoginType, @NonNull ImageView ivMyPayInfo, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyChangeProfileImage,
      @NonNull ConstraintLayout lyLogout, @NonNull ConstraintLayout lyNotice,
      @NonNull ConstraintLayout lyPush, @NonNull ConstraintLayout lyQna,
      @NonNull NestedScrollView lyScrollView, @NonNull Switch swMarketing, @NonNull Switch swPush,
      @NonNull TextView textView1117, @NonNull TextView textView116, @NonNull TextView textView117,
      @NonNull TextView textView120, @NonNull TextView textView122, @NonNull TextView textView125,
      @NonNull TextView tvEmail, @NonNull TextView tvName, @NonNull TextView tvNotice,
      @NonNull TextView tvPrivacy, @NonNull TextView tvQuit, @NonNull TextView tvService,
      @NonNull TextView tvVersion, @NonNull View view19, @NonNull View view20,
      @NonNull View view21) {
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
   * Returns the same view passed to bind, cast to ConstraintLayout, so its type matches the
   * layout's root element.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOojooUserMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller then places getRoot() in
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOojooUserMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout root, which
    // bind needs. Passing the real parent still gives the root correct layout params.
    View root = inflater.inflate(R.layout.fragment_oojoo_user_my, parent, false);
    // Attaching happens only after inflation and before bind, so a bind failure can leave the new
    // view already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOojooUserMyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Thirty views are looked up one after another. Each lookup first writes its ID into id, and a
    // null result jumps past the return to the throw. For example, if tvEmail were absent, the
    // block would exit with id equal to R.id.tvEmail, and the lookups from tvName onward would
    // never run.
    missingId: {
      id = R.id.btnChangeProfile;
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
      // Kept as View rather than a specific class; the concrete type check for this subtree
      // happens inside LayoutLoadingBinding.bind.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // May throw on its own when the loading subtree lacks its progress bar, before the lookups
      // from lyChangeProfileImage onward run.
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
      // A view with this ID that is not a Switch throws ClassCastException at this assignment, not
      // the missing-view exception below.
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
      // Plain View is the widest type, so this lookup can fail only when the ID is absent, never
      // on class.
      View view21 = ViewBindings.findChildViewById(rootView, id);
      if (view21 == null) {
        break missingId;
      }

      // The cast is the last check: a root that is not a ConstraintLayout throws
      // ClassCastException even though every child was found.
      return new FragmentOojooUserMyBinding((ConstraintLayout) rootView, btnChangeProfile,
          imageView24, ivLoginType, ivMyPayInfo, ivProfile, binding_loading, lyChangeProfileImage,
          lyLogout, lyNotice, lyPush, lyQna, lyScrollView, swMarketing, swPush, textView1117,
          textView116, textView117, textView120, textView122, textView125, tvEmail, tvName, tvNotice,
          tvPrivacy, tvQuit, tvService, tvVersion, view19, view20, view21);
    }
    // Only a break reaches this point, so id is never stale; getResourceName gives a readable name
    // such as package:id/tvEmail for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A failure here usually means the layout and this binding disagree about which IDs exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
