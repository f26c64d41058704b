/*
 * Wraps the view tree inflated from R.layout.fragment_dry_link_my and holds one typed, final
 * reference per required child view. Callers either inflate through one of the two inflate
 * methods, which both end in bind, or call bind directly on a view that already exists. bind looks
 * up every child by its resource ID in a fixed order, and stops at the first one it cannot find.
 * It then throws an exception naming that ID. When all lookups succeed, it hands every view to the
 * private constructor, so a binding never exists with a missing field. The nested loading view is
 * not stored as a view; it is wrapped in its own LayoutLoadingBinding.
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
 * Each public field is assigned once, in the constructor, and never reassigned, so callers can
 * read a field straight off the binding without a null check. The views themselves belong to the
 * inflated tree, not to this object, and stay reachable for as long as the binding is referenced.
 */
public final class FragmentDryLinkMyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as ConstraintLayout because bind
   * casts the view it receives to that type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnChangeProfile;

  @NonNull
  public final ImageView imageView24;

  @NonNull
  public final ImageView imageView25;

  @NonNull
  public final ImageView imageView26;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final ImageView imageView28;

  @NonNull
  public final ImageView imageView29;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final ImageView ivLoginType;

  @NonNull
  public final ImageView ivMyPrivacy;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Unlike every other field, this one holds a binding rather than a View. Children of the
   * included loading layout are reached through it, as loading.someField, and its own root through
   * loading.getRoot().
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyChangeProfileImage;

  @NonNull
  public final ConstraintLayout lyFaq;

  @NonNull
  public final ConstraintLayout lyInstarLink;

  @NonNull
  public final ConstraintLayout lyLogout;

  @NonNull
  public final ConstraintLayout lyMyPrivacy;

  @NonNull
  public final ConstraintLayout lyNotice;

  @NonNull
  public final ConstraintLayout lyOtherSnsLink;

  @NonNull
  public final ConstraintLayout lyPromotion;

  @NonNull
  public final ConstraintLayout lyPush;

  @NonNull
  public final ConstraintLayout lyQna;

  /**
   * The only scroll container among the ly fields; the other ly fields are ConstraintLayouts, so
   * code that treats them alike must allow for this type.
   */
  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lyShare;

  @NonNull
  public final ConstraintLayout lySns;

  @NonNull
  public final ConstraintLayout lySpace;

  @NonNull
  public final ConstraintLayout lyYoutubeLink;

  /**
   * Both switches are the framework android.widget.Switch, so their listeners and checked state
   * use that class's API.
   */
  @NonNull
  public final Switch swMarketing;

  @NonNull
  public final Switch swPush;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final TextView textView101;

  @NonNull
  public final TextView textView110;

  @NonNull
  public final TextView textView1117;

  @NonNull
  public final TextView textView112;

  @NonNull
  public final TextView textView114;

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
  public final TextView textView129;

  @NonNull
  public final TextView textView200;

  @NonNull
  public final TextView textView201;

  @NonNull
  public final TextView textView99;

  @NonNull
  public final TextView tvCopyUserCode;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvHoliday;

  @NonNull
  public final TextView tvMyPrivacy;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvQuit;

  @NonNull
  public final TextView tvRecommandCode;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVersion;

  /**
   * These four fields are declared as plain View, so only methods of View are available on them
   * without a cast.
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
   * Private, so the only way to get an instance is bind (directly or through inflate), which
   * passes non-null views found in the tree. The arguments are positional and many share a type,
   * so a swapped pair of TextViews in the call from bind would still compile and silently bind
   * each field to the other view.
   */
  private FragmentDryLinkMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnChangeProfile, @NonNull ImageView imageView24,
      @NonNull ImageView imageView25, @NonNull ImageView imageView26, @NonNull ImageView imageView27,
      @NonNull ImageView imageView28, @NonNull ImageView imageView29, @NonNull ImageView imageView50,
      @NonNull ImageView imageView51, @NonNull ImageView ivLoginType,
      @NonNull ImageView ivMyPrivacy, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyChangeProfileImage,
      @NonNull ConstraintLayout lyFaq, @NonNull ConstraintLayout lyInstarLink,
      @NonNull ConstraintLayout lyLogout, @NonNull ConstraintLayout lyMyPrivacy,
      @NonNull ConstraintLayout lyNotice, @NonNull ConstraintLayout lyOtherSnsLink,
      @NonNull ConstraintLayout lyPromotion, @NonNull ConstraintLayout lyPush,
      @NonNull ConstraintLayout lyQna, @NonNull NestedScrollView lyScrollView,
      @NonNull ConstraintLayout lyShare, @NonNull ConstraintLayout lySns,
      @NonNull ConstraintLayout lySpace, @NonNull ConstraintLayout lyYoutubeLink,
      @NonNull Switch swMarketing, @NonNull Switch swPush, @NonNull TextView textView100,
      @NonNull TextView textView101, @NonNull TextView textView110, @NonNull TextView textView1117,
      @NonNull TextView textView112, @NonNull TextView textView114, @NonNull TextView textView116,
      @NonNull TextView textView117, @NonNull TextView textView118, @NonNull TextView textView119,
      @NonNull TextView textView120, @NonNull TextView textView122, @NonNull TextView textView125,
      @NonNull TextView textView126, @NonNull TextView textView129, @NonNull TextView textView200,
      @NonNull TextView textView201, @NonNull TextView textView99, @NonNull TextView tvCopyUserCode,
      @NonNull TextView tvEmail, @NonNull TextView tvHoliday, @NonNull TextView tvMyPrivacy,
      @NonNull TextView tvName, @NonNull TextView tvPrivacy, @NonNull TextView tvQuit,
      @NonNull TextView tvRecommandCode, @NonNull TextView tvService, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvVersion, @NonNull View view19,
      @NonNull View view20, @NonNull View view21, @NonNull View view30) {
    // Plain one-to-one copies with no checks; the non-null guarantee comes entirely from bind
    // having tested each lookup before calling here.
    this.rootView = rootView;
    this.btnChangeProfile = btnChangeProfile;
    this.imageView24 = imageView24;
    this.imageView25 = imageView25;
    this.imageView26 = imageView26;
    this.imageView27 = imageView27;
    this.imageView28 = imageView28;
    this.imageView29 = imageView29;
    this.imageView50 = imageView50;
    this.imageView51 = imageView51;
    this.ivLoginType = ivLoginType;
    this.ivMyPrivacy = ivMyPrivacy;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyChangeProfileImage = lyChangeProfileImage;
    this.lyFaq = lyFaq;
    this.lyInstarLink = lyInstarLink;
    this.lyLogout = lyLogout;
    this.lyMyPrivacy = lyMyPrivacy;
    this.lyNotice = lyNotice;
    this.lyOtherSnsLink = lyOtherSnsLink;
    this.lyPromotion = lyPromotion;
    this.lyPush = lyPush;
    this.lyQna = lyQna;
    this.lyScrollView = lyScrollView;
    this.lyShare = lyShare;
    this.lySns = lySns;
    this.lySpace = lySpace;
    this.lyYoutubeLink = lyYoutubeLink;
    this.swMarketing = swMarketing;
    this.swPush = swPush;
    this.textView100 = textView100;
    this.textView101 = textView101;
    this.textView110 = textView110;
    this.textView1117 = textView1117;
    this.textView112 = textView112;
    this.textView114 = textView114;
    this.textView116 = textView116;
    this.textView117 = textView117;
    this.textView118 = textView118;
    this.textView119 = textView119;
    this.textView120 = textView120;
    this.textView122 = textView122;
    this.textView125 = textView125;
    this.textView126 = textView126;
    this.textView129 = textView129;
    this.textView200 = textView200;
    this.textView201 = textView201;
    this.textView99 = textView99;
    this.tvCopyUserCode = tvCopyUserCode;
    this.tvEmail = tvEmail;
    this.tvHoliday = tvHoliday;
    this.tvMyPrivacy = tvMyPrivacy;
    this.tvName = tvName;
    this.tvPrivacy = tvPrivacy;
    this.tvQuit = tvQuit;
    this.tvRecommandCode = tvRecommandCode;
    this.tvService = tvService;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvVersion = tvVersion;
    this.view19 = view19;
    this.view20 = view20;
    this.view21 = view21;
    this.view30 = view30;
  }

  /**
   * Satisfies ViewBinding, so generic code holding only the interface can still reach the tree to
   * show it, for example when returning it from a fragment's view creation.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received, so identity checks against the inflated view
    // hold.
    return rootView;
  }

  /**
   * Convenience form with no parent. Because no parent is passed to the inflater, the layout
   * parameters written on the root element of the layout are not turned into LayoutParams; the
   * caller or the container that later adopts the view supplies them.
   */
  @NonNull
  public static FragmentDryLinkMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form, so both entry points share one inflate-then-bind path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. The parent, when given, is used by the inflater to
   * build LayoutParams for the root, even when the view is not attached. When attachToParent is
   * true, parent must be non-null, because the parent.addView call on it is not guarded.
   */
  @NonNull
  public static FragmentDryLinkMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is requested. With true,
    // LayoutInflater would return the parent rather than the layout's own root, and bind would
    // then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_dry_link_my, parent, false);
    if (attachToParent) {
      // The view is added only after inflation has finished and its LayoutParams are set, so it is
      // attached in the same state as the inflater would have left it.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only after the root is already in the
    // parent. A caller that catches the exception gets a parent holding that view.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required IDs, so it can wrap a view inflated
   * elsewhere. Each ViewBindings.findChildViewById call searches the children of rootView and
   * their descendants, returning null when nothing matches. The assignment of each match to its
   * declared type is unchecked; a view with the right ID but an incompatible class fails with a
   * ClassCastException, not the missing-view error.
   */
  @NonNull
  public static FragmentDryLinkMyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID, so the error can name it.
    int id;
    // Every lookup inside this labeled block follows the same three steps. It records the ID in
    // id, searches for it, and breaks out on null. Leaving the block early skips all later
    // lookups, and id is left naming the one that failed. For example, if only tvEmail were
    // absent, the lookups through tvCopyUserCode would succeed and id would hold R.id.tvEmail at
    // the break. The lookups after it would never run.
    missingId: {
      // id must be set before each search, not after, because the break jumps straight to the
      // error path, which reads this variable.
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

      id = R.id.imageView25;
      ImageView imageView25 = ViewBindings.findChildViewById(rootView, id);
      if (imageView25 == null) {
        break missingId;
      }

      id = R.id.imageView26;
      ImageView imageView26 = ViewBindings.findChildViewById(rootView, id);
      if (imageView26 == null) {
        break missingId;
      }

      id = R.id.imageView27;
      ImageView imageView27 = ViewBindings.findChildViewById(rootView, id);
      if (imageView27 == null) {
        break missingId;
      }

      id = R.id.imageView28;
      ImageView imageView28 = ViewBindings.findChildViewById(rootView, id);
      if (imageView28 == null) {
        break missingId;
      }

      id = R.id.imageView29;
      ImageView imageView29 = ViewBindings.findChildViewById(rootView, id);
      if (imageView29 == null) {
        break missingId;
      }

      id = R.id.imageView50;
      ImageView imageView50 = ViewBindings.findChildViewById(rootView, id);
      if (imageView50 == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = ViewBindings.findChildViewById(rootView, id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.ivLoginType;
      ImageView ivLoginType = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginType == null) {
        break missingId;
      }

      id = R.id.ivMyPrivacy;
      ImageView ivMyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivMyPrivacy == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // The included layout is located by the ID given to it in the outer layout, and at this
      // point it is only checked to exist as a View.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The found view becomes the root of a LayoutLoadingBinding, and that binding, not the raw
      // view, is what the constructor receives. This call runs in the middle of the lookup
      // sequence, so it happens before the views listed after it are checked.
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

      id = R.id.lyInstarLink;
      ConstraintLayout lyInstarLink = ViewBindings.findChildViewById(rootView, id);
      if (lyInstarLink == null) {
        break missingId;
      }

      id = R.id.lyLogout;
      ConstraintLayout lyLogout = ViewBindings.findChildViewById(rootView, id);
      if (lyLogout == null) {
        break missingId;
      }

      id = R.id.lyMyPrivacy;
      ConstraintLayout lyMyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (lyMyPrivacy == null) {
        break missingId;
      }

      id = R.id.lyNotice;
      ConstraintLayout lyNotice = ViewBindings.findChildViewById(rootView, id);
      if (lyNotice == null) {
        break missingId;
      }

      id = R.id.lyOtherSnsLink;
      ConstraintLayout lyOtherSnsLink = ViewBindings.findChildViewById(rootView, id);
      if (lyOtherSnsLink == null) {
        break missingId;
      }

      id = R.id.lyPromotion;
      ConstraintLayout lyPromotion = ViewBindings.findChildViewById(rootView, id);
      if (lyPromotion == null) {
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

      // Searched with the NestedScrollView type, so the layout must declare this ID on that class
      // or a subclass.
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

      id = R.id.lySns;
      ConstraintLayout lySns = ViewBindings.findChildViewById(rootView, id);
      if (lySns == null) {
        break missingId;
      }

      id = R.id.lySpace;
      ConstraintLayout lySpace = ViewBindings.findChildViewById(rootView, id);
      if (lySpace == null) {
        break missingId;
      }

      id = R.id.lyYoutubeLink;
      ConstraintLayout lyYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (lyYoutubeLink == null) {
        break missingId;
      }

      // The two switch lookups are the only places where the layout must supply a Switch; any
      // other widget class with these IDs fails the assignment.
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

      id = R.id.textView110;
      TextView textView110 = ViewBindings.findChildViewById(rootView, id);
      if (textView110 == null) {
        break missingId;
      }

      id = R.id.textView1117;
      TextView textView1117 = ViewBindings.findChildViewById(rootView, id);
      if (textView1117 == null) {
        break missingId;
      }

      id = R.id.textView112;
      TextView textView112 = ViewBindings.findChildViewById(rootView, id);
      if (textView112 == null) {
        break missingId;
      }

      id = R.id.textView114;
      TextView textView114 = ViewBindings.findChildViewById(rootView, id);
      if (textView114 == null) {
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

      id = R.id.textView129;
      TextView textView129 = ViewBindings.findChildViewById(rootView, id);
      if (textView129 == null) {
        break missingId;
      }

      id = R.id.textView200;
      TextView textView200 = ViewBindings.findChildViewById(rootView, id);
      if (textView200 == null) {
        break missingId;
      }

      id = R.id.textView201;
      TextView textView201 = ViewBindings.findChildViewById(rootView, id);
      if (textView201 == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.tvCopyUserCode;
      TextView tvCopyUserCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyUserCode == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvHoliday;
      TextView tvHoliday = ViewBindings.findChildViewById(rootView, id);
      if (tvHoliday == null) {
        break missingId;
      }

      id = R.id.tvMyPrivacy;
      TextView tvMyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPrivacy == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      id = R.id.tvRecommandCode;
      TextView tvRecommandCode = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommandCode == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The last four lookups only need the ID to exist, since any View is accepted for them.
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

      // Reached only when no lookup broke out. The cast of rootView to ConstraintLayout happens
      // here, after all children were found, so a root of another type throws a ClassCastException
      // rather than the missing-view error. The argument order must match the constructor's
      // parameter order exactly.
      return new FragmentDryLinkMyBinding((ConstraintLayout) rootView, btnChangeProfile, imageView24,
          imageView25, imageView26, imageView27, imageView28, imageView29, imageView50,
          imageView51, ivLoginType, ivMyPrivacy, ivProfile, binding_loading,
          lyChangeProfileImage, lyFaq, lyInstarLink, lyLogout, lyMyPrivacy, lyNotice,
          lyOtherSnsLink, lyPromotion, lyPush, lyQna, lyScrollView, lyShare, lySns, lySpace,
          lyYoutubeLink, swMarketing, swPush, textView100, textView101, textView110, textView1117,
          textView112, textView114, textView116, textView117, textView118, textView119, textView120,
          textView122, textView125, textView126, textView129, textView200, textView201, textView99,
          tvCopyUserCode, tvEmail, tvHoliday, tvMyPrivacy, tvName, tvPrivacy, tvQuit,
          tvRecommandCode, tvService, tvStatus, tvTime, tvVersion, view19, view20, view21, view30);
    }
    // Runs only after a break, with id holding the ID that failed. getResourceName turns it into
    // the full resource name, including the package and type, so the message names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch it to fall back from a layout
    // mismatch must catch that type. Only the first missing ID is reported, even when several are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
