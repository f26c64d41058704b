/*
 * Binds the views of layout R.layout.fragment_dry_link_user_my to typed fields, so callers reach
 * each widget without their own findViewById calls. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up every required id beneath that root in a fixed order. When
 * all lookups succeed, bind passes the views to the private constructor, which stores them in
 * final fields; the first failed lookup instead ends in a NullPointerException naming the missing
 * resource. After construction the object holds no other state, and getRoot returns the same root
 * view it was built from.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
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
 * Implements ViewBinding so generic code can reach the root through getRoot; instances come only
 * from bind, because the constructor is private.
 */
public final class FragmentDryLinkUserMyBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ConstraintLayout, so the
   * layout's top element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Button fields like this one are filled in bind from ids of the same name, and each is non-null
   * because bind throws before construction if its lookup returns null.
   */
  @NonNull
  public final AppCompatButton btnChangeProfile;

  @NonNull
  public final AppCompatButton btnMyDry;

  @NonNull
  public final ImageView imageView24;

  @NonNull
  public final ImageView imageView25;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final ImageView ivLoginType;

  @NonNull
  public final ImageView ivMyPayInfo;

  @NonNull
  public final ImageView ivMyRevervation;

  @NonNull
  public final ImageView ivOrderHistory;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivPush;

  /**
   * Holds a nested binding rather than a raw view: bind finds the view with id loading and passes
   * it to LayoutLoadingBinding.bind, so callers reach that included layout's widgets through this
   * object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyChangeProfileImage;

  @NonNull
  public final ConstraintLayout lyFaq;

  @NonNull
  public final ConstraintLayout lyLink;

  @NonNull
  public final ConstraintLayout lyLogout;

  @NonNull
  public final ConstraintLayout lyMyPayInfo;

  @NonNull
  public final ConstraintLayout lyMyRevervation;

  @NonNull
  public final ConstraintLayout lyNotice;

  @NonNull
  public final ConstraintLayout lyOrderHistory;

  @NonNull
  public final ConstraintLayout lyPush;

  @NonNull
  public final ConstraintLayout lyQna;

  /**
   * Found like the others by searching beneath the root, so this scroll container lies inside
   * rootView rather than being the root itself.
   */
  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lyShare;

  /**
   * Kept as a field even though a Space draws nothing; its lookup is still required, so removing
   * the id from the layout makes bind throw.
   */
  @NonNull
  public final Space space7;

  /**
   * findChildViewById is generic with an unchecked result, so the view with this id must be an
   * android.widget.Switch or subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Switch swMarketing;

  @NonNull
  public final Switch swPush;

  /**
   * Numbered text fields carry layout ids as they stand; bind treats them exactly like the named
   * ones, and each must exist or binding fails.
   */
  @NonNull
  public final TextView textView1117;

  @NonNull
  public final TextView textView116;

  @NonNull
  public final TextView textView117;

  @NonNull
  public final TextView textView118;

  @NonNull
  public final TextView textView119;

  @NonNull
  public final TextView textView120;

  @NonNull
  public final TextView textView122;

  @NonNull
  public final TextView textView125;

  @NonNull
  public final TextView textView126;

  @NonNull
  public final TextView textView127;

  @NonNull
  public final TextView textView129;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMyPayInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderHistory;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvQuit;

  @NonNull
  public final TextView tvRevervation;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvVersion;

  /**
   * Plain View fields are looked up without a narrower type, so any widget class with these ids
   * satisfies bind.
   */
  @NonNull
  public final View view19;

  @NonNull
  public final View view20;

  @NonNull
  public final View view21;

  @NonNull
  public final View view30;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so all arguments are
   * non-null. Many parameters share a type, so a swapped argument in the new expression at the end
   * of bind would still compile but bind the wrong widget.
   */
  private FragmentDryLinkUserMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnChangeProfile, @NonNull AppCompatButton btnMyDry,
      @NonNull ImageView imageView24, @NonNull ImageView imageView25,
      @NonNull ImageView imageView27, @NonNull ImageView ivLink, @NonNull ImageView ivLoginType,
      @NonNull ImageView ivMyPayInfo, @NonNull ImageView ivMyRevervation,
      @NonNull ImageView ivOrderHistory, @NonNull ImageView ivProfile, @NonNull ImageView ivPush,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyChangeProfileImage,
      @NonNull ConstraintLayout lyFaq, @NonNull ConstraintLayout lyLink,
      @NonNull ConstraintLayout lyLogout, @NonNull ConstraintLayout lyMyPayInfo,
      @NonNull ConstraintLayout lyMyRevervation, @NonNull ConstraintLayout lyNotice,
      @NonNull ConstraintLayout lyOrderHistory, @NonNull ConstraintLayout lyPush,
      @NonNull ConstraintLayout lyQna, @NonNull NestedScrollView lyScrollView,
      @NonNull ConstraintLayout lyShare, @NonNull Space space7, @NonNull Switch swMarketing,
      @NonNull Switch swPush, @NonNull TextView textView1117, @NonNull TextView textView116,
      @NonNull TextView textView117, @NonNull TextView textView118, @NonNull TextView textView119,
      @NonNull TextView textView120, @NonNull TextView textView122, @NonNull TextView textView125,
      @NonNull TextView textView126, @NonNull TextView textView127, @NonNull TextView textView129,
      @NonNull TextView tvEmail, @NonNull TextView tvLink, @NonNull TextView tvLocation,
      @NonNull TextView tvMyPayInfo, @NonNull TextView tvName, @NonNull TextView tvOrderHistory,
      @NonNull TextView tvPrivacy, @NonNull TextView tvQuit, @NonNull TextView tvRevervation,
      @NonNull TextView tvService, @NonNull TextView tvVersion, @NonNull View view19,
      @NonNull View view20, @NonNull View view21, @NonNull View view30) {
    // Each field is assigned once here and is final, so a binding never points at a different view
    // later.
    this.rootView = rootView;
    this.btnChangeProfile = btnChangeProfile;
    this.btnMyDry = btnMyDry;
    this.imageView24 = imageView24;
    this.imageView25 = imageView25;
    this.imageView27 = imageView27;
    this.ivLink = ivLink;
    this.ivLoginType = ivLoginType;
    this.ivMyPayInfo = ivMyPayInfo;
    this.ivMyRevervation = ivMyRevervation;
    this.ivOrderHistory = ivOrderHistory;
    this.ivProfile = ivProfile;
    this.ivPush = ivPush;
    this.loading = loading;
    this.lyChangeProfileImage = lyChangeProfileImage;
    this.lyFaq = lyFaq;
    this.lyLink = lyLink;
    this.lyLogout = lyLogout;
    this.lyMyPayInfo = lyMyPayInfo;
    this.lyMyRevervation = lyMyRevervation;
    this.lyNotice = lyNotice;
    this.lyOrderHistory = lyOrderHistory;
    this.lyPush = lyPush;
    this.lyQna = lyQna;
    this.lyScrollView = lyScrollView;
    this.lyShare = lyShare;
    this.space7 = space7;
    this.swMarketing = swMarketing;
    this.swPush = swPush;
    this.textView1117 = textView1117;
    this.textView116 = textView116;
    this.textView117 = textView117;
    this.textView118 = textView118;
    this.textView119 = textView119;
    this.textView120 = textView120;
    this.textView122 = textView122;
    this.textView125 = textView125;
    this.textView126 = textView126;
    this.textView127 = textView127;
    this.textView129 = textView129;
    this.tvEmail = tvEmail;
    this.tvLink = tvLink;
    this.tvLocation = tvLocation;
    this.tvMyPayInfo = tvMyPayInfo;
    this.tvName = tvName;
    this.tvOrderHistory = tvOrderHistory;
    this.tvPrivacy = tvPrivacy;
    this.tvQuit = tvQuit;
    this.tvRevervation = tvRevervation;
    this.tvService = tvService;
    this.tvVersion = tvVersion;
    this.view19 = view19;
    this.view20 = view20;
    this.view21 = view21;
    this.view30 = view30;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout and returns the stored root without
   * re-inflating, so repeated calls give the same instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDryLinkUserMyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent-derived layout params and is never attached,
    // leaving the caller to place the root in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDryLinkUserMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so LayoutInflater returns
    // the layout's own root rather than the parent; passing parent still lets the inflater build
    // layout params from it.
    View root = inflater.inflate(R.layout.fragment_dry_link_user_my, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view surfaces as an exception after the root is
    // already in the parent.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated view tree, and every id is required. Lookups run in
   * declaration order, so with ivLink and tvName both absent the exception reports ivLink's
   * resource name, since ivLink is checked first.
   */
  @NonNull
  public static FragmentDryLinkUserMyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // The labeled block lets a successful run return from inside it, so the code after the block
    // runs only when some lookup broke out, and id then still holds the failed id.
    missingId: {
      id = R.id.btnChangeProfile;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id; that null is what triggers the break.
      AppCompatButton btnChangeProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeProfile == null) {
        break missingId;
      }

      id = R.id.btnMyDry;
      AppCompatButton btnMyDry = ViewBindings.findChildViewById(rootView, id);
      if (btnMyDry == null) {
        break missingId;
      }

      id = R.id.imageView24;
      ImageView imageView24 = ViewBindings.findChildViewById(rootView, id);
      if (imageView24 == null) {
        break missingId;
      }

      id = R.id.imageView25;
      ImageView imageView25 = ViewBindings.findChildViewById(rootView, id);
      if (imageView25 == null) {
        break missingId;
      }

      id = R.id.imageView27;
      ImageView imageView27 = ViewBindings.findChildViewById(rootView, id);
      if (imageView27 == null) {
        break missingId;
      }

      id = R.id.ivLink;
      ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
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

      id = R.id.ivMyRevervation;
      ImageView ivMyRevervation = ViewBindings.findChildViewById(rootView, id);
      if (ivMyRevervation == null) {
        break missingId;
      }

      id = R.id.ivOrderHistory;
      ImageView ivOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderHistory == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.ivPush;
      ImageView ivPush = ViewBindings.findChildViewById(rootView, id);
      if (ivPush == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because only the nested binding built from it is stored, not the
      // view itself.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so this nested bind completes even when a later id is
      // missing and the outer bind then throws.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyChangeProfileImage;
      ConstraintLayout lyChangeProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (lyChangeProfileImage == null) {
        break missingId;
      }

      id = R.id.lyFaq;
      ConstraintLayout lyFaq = ViewBindings.findChildViewById(rootView, id);
      if (lyFaq == null) {
        break missingId;
      }

      id = R.id.lyLink;
      ConstraintLayout lyLink = ViewBindings.findChildViewById(rootView, id);
      if (lyLink == null) {
        break missingId;
      }

      id = R.id.lyLogout;
      ConstraintLayout lyLogout = ViewBindings.findChildViewById(rootView, id);
      if (lyLogout == null) {
        break missingId;
      }

      id = R.id.lyMyPayInfo;
      ConstraintLayout lyMyPayInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyMyPayInfo == null) {
        break missingId;
      }

      id = R.id.lyMyRevervation;
      ConstraintLayout lyMyRevervation = ViewBindings.findChildViewById(rootView, id);
      if (lyMyRevervation == null) {
        break missingId;
      }

      id = R.id.lyNotice;
      ConstraintLayout lyNotice = ViewBindings.findChildViewById(rootView, id);
      if (lyNotice == null) {
        break missingId;
      }

      id = R.id.lyOrderHistory;
      ConstraintLayout lyOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (lyOrderHistory == null) {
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

      id = R.id.lyShare;
      ConstraintLayout lyShare = ViewBindings.findChildViewById(rootView, id);
      if (lyShare == null) {
        break missingId;
      }

      id = R.id.space7;
      Space space7 = ViewBindings.findChildViewById(rootView, id);
      if (space7 == null) {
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

      id = R.id.textView118;
      TextView textView118 = ViewBindings.findChildViewById(rootView, id);
      if (textView118 == null) {
        break missingId;
      }

      id = R.id.textView119;
      TextView textView119 = ViewBindings.findChildViewById(rootView, id);
      if (textView119 == null) {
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

      id = R.id.textView127;
      TextView textView127 = ViewBindings.findChildViewById(rootView, id);
      if (textView127 == null) {
        break missingId;
      }

      id = R.id.textView129;
      TextView textView129 = ViewBindings.findChildViewById(rootView, id);
      if (textView129 == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvMyPayInfo;
      TextView tvMyPayInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPayInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOrderHistory;
      TextView tvOrderHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderHistory == null) {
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

      id = R.id.tvRevervation;
      TextView tvRevervation = ViewBindings.findChildViewById(rootView, id);
      if (tvRevervation == null) {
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

      // View-typed lookups accept any widget class, so these last four can only fail when the id
      // is absent from the tree.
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

      id = R.id.view30;
      View view30 = ViewBindings.findChildViewById(rootView, id);
      if (view30 == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the cast requires rootView to be a ConstraintLayout
      // and throws ClassCastException otherwise, after every lookup has already run.
      return new FragmentDryLinkUserMyBinding((ConstraintLayout) rootView, btnChangeProfile,
          btnMyDry, imageView24, imageView25, imageView27, ivLink, ivLoginType, ivMyPayInfo,
          ivMyRevervation, ivOrderHistory, ivProfile, ivPush, binding_loading,
          lyChangeProfileImage, lyFaq, lyLink, lyLogout, lyMyPayInfo, lyMyRevervation, lyNotice,
          lyOrderHistory, lyPush, lyQna, lyScrollView, lyShare, space7, swMarketing, swPush,
          textView1117, textView116, textView117, textView118, textView119, textView120,
          textView122, textView125, textView126, textView127, textView129, tvEmail, tvLink,
          tvLocation, tvMyPayInfo, tvName, tvOrderHistory, tvPrivacy, tvQuit, tvRevervation,
          tvService, tvVersion, view19, view20, view21, view30);
    }
    // getResourceName turns the numeric id back into its package:type/entry form for the message,
    // and throws Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; a layout and binding that disagree
    // fail at the first bind call rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
