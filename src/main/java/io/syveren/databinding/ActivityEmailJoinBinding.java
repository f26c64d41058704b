/*
 * Inflates or wraps a sign-up screen layout and resolves each of its child views by resource id
 * into a typed final field, so callers reach views without their own lookups. Control runs from
 * either inflate overload to bind, and bind alone calls the private constructor. Two included
 * sub-layouts are wrapped in their own binding objects rather than kept as plain views. If any
 * listed id is missing, no binding is created and bind throws a NullPointerException whose message
 * names the first missing id. The root view must be a ConstraintLayout, and getRoot hands that
 * same object back.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Each public field is assigned once in the constructor from a view that bind has already checked
 * for null, so none of them can be null on a constructed instance.
 */
public final class ActivityEmailJoinBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind passes the same root object for both this
   * field and lyRootConstraint, so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnJoinNext;

  @NonNull
  public final CheckBox cbAllAgree;

  @NonNull
  public final CheckBox cbMarketingAgree;

  @NonNull
  public final CheckBox cbPrivacyAgree;

  @NonNull
  public final CheckBox cbServiceAgree;

  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final EditText etEmailCheck;

  @NonNull
  public final EditText etJoinEmail;

  @NonNull
  public final EditText etJoinPw;

  @NonNull
  public final EditText etJoinPwConfirm;

  @NonNull
  public final EditText etNickName;

  @NonNull
  public final ImageView ivViewPw;

  @NonNull
  public final ImageView ivViewPwConfirm;

  /**
   * Holds a nested binding rather than a View. bind builds it with LayoutLoadingBinding.bind from
   * the view found under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyAllAgree;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyMarketingAgree;

  @NonNull
  public final ConstraintLayout lyPrivacyAgree;

  /**
   * Not looked up by id. bind fills it by casting the root view itself, so it is always identical
   * to rootView.
   */
  @NonNull
  public final ConstraintLayout lyRootConstraint;

  @NonNull
  public final ScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lyServiceAgree;

  @NonNull
  public final Spinner spPurpose;

  @NonNull
  public final Spinner spTeam;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * A nested binding built with LayoutToolbarBinding.bind from the view found under R.id.toolbar,
   * in the same way as loading.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAllAgree;

  @NonNull
  public final TextView tvEmailCheck;

  @NonNull
  public final TextView tvEmailCheckBtn;

  @NonNull
  public final TextView tvMarketing;

  @NonNull
  public final TextView tvMarketingView;

  @NonNull
  public final TextView tvNickCheck;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacyView;

  @NonNull
  public final TextView tvPurpose;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvServiceView;

  @NonNull
  public final TextView tvTeam;

  /**
   * Typed as plain View, so a view of any class under R.id.view3 satisfies the lookup.
   */
  @NonNull
  public final View view3;

  /**
   * Only bind calls this constructor, and it passes arguments by position. Many neighbouring
   * parameters share a type, so swapping two TextView arguments still compiles but wires each
   * field to the other's view. Argument order here and in bind must therefore change together.
   */
  private ActivityEmailJoinBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnJoinNext, @NonNull CheckBox cbAllAgree,
      @NonNull CheckBox cbMarketingAgree, @NonNull CheckBox cbPrivacyAgree,
      @NonNull CheckBox cbServiceAgree, @NonNull ConstraintLayout constraintLayout5,
      @NonNull EditText etEmailCheck, @NonNull EditText etJoinEmail, @NonNull EditText etJoinPw,
      @NonNull EditText etJoinPwConfirm, @NonNull EditText etNickName, @NonNull ImageView ivViewPw,
      @NonNull ImageView ivViewPwConfirm, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyAllAgree, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyMarketingAgree, @NonNull ConstraintLayout lyPrivacyAgree,
      @NonNull ConstraintLayout lyRootConstraint, @NonNull ScrollView lyScrollView,
      @NonNull ConstraintLayout lyServiceAgree, @NonNull Spinner spPurpose, @NonNull Spinner spTeam,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvAllAgree, @NonNull TextView tvEmailCheck,
      @NonNull TextView tvEmailCheckBtn, @NonNull TextView tvMarketing,
      @NonNull TextView tvMarketingView, @NonNull TextView tvNickCheck, @NonNull TextView tvNickName,
      @NonNull TextView tvPrivacy, @NonNull TextView tvPrivacyView, @NonNull TextView tvPurpose,
      @NonNull TextView tvService, @NonNull TextView tvServiceView, @NonNull TextView tvTeam,
      @NonNull View view3) {
    this.rootView = rootView;
    this.btnJoinNext = btnJoinNext;
    this.cbAllAgree = cbAllAgree;
    this.cbMarketingAgree = cbMarketingAgree;
    this.cbPrivacyAgree = cbPrivacyAgree;
    this.cbServiceAgree = cbServiceAgree;
    this.constraintLayout5 = constraintLayout5;
    this.etEmailCheck = etEmailCheck;
    this.etJoinEmail = etJoinEmail;
    this.etJoinPw = etJoinPw;
    this.etJoinPwConfirm = etJoinPwConfirm;
    this.etNickName = etNickName;
    this.ivViewPw = ivViewPw;
    this.ivViewPwConfirm = ivViewPwConfirm;
    this.loading = loading;
    this.lyAllAgree = lyAllAgree;
    this.lyConstraint = lyConstraint;
    this.lyMarketingAgree = lyMarketingAgree;
    this.lyPrivacyAgree = lyPrivacyAgree;
    this.lyRootConstraint = lyRootConstraint;
    this.lyScrollView = lyScrollView;
    this.lyServiceAgree = lyServiceAgree;
    this.spPurpose = spPurpose;
    this.spTeam = spTeam;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.toolbar = toolbar;
    this.tvAllAgree = tvAllAgree;
    this.tvEmailCheck = tvEmailCheck;
    this.tvEmailCheckBtn = tvEmailCheckBtn;
    this.tvMarketing = tvMarketing;
    this.tvMarketingView = tvMarketingView;
    this.tvNickCheck = tvNickCheck;
    this.tvNickName = tvNickName;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacyView = tvPrivacyView;
    this.tvPurpose = tvPurpose;
    this.tvService = tvService;
    this.tvServiceView = tvServiceView;
    this.tvTeam = tvTeam;
    this.view3 = view3;
  }

  /**
   * Returns the root ConstraintLayout, the top of the inflated or bound view tree, as the
   * ViewBinding interface requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. LayoutInflater then does not resolve the XML root's
   * layout_ attributes against any container.
   */
  @NonNull
  public static ActivityEmailJoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the addView branch in the three-argument overload
    // is never taken from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root. With true,
    // LayoutInflater returns the parent instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_email_join, parent, false);
    // Attaching is done by hand after inflation. A true attachToParent therefore needs a non-null
    // parent, or addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root whether or not it was just added to the parent, so
    // the same checks apply on both paths.
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere, as long as its root is a ConstraintLayout. The
   * casts below throw ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityEmailJoinBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Labelled block, not a loop. Each break jumps past the return straight to the error code
    // after the block. For example, if etJoinPw is missing, id equals R.id.etJoinPw when the block
    // exits, and none of the later ids are searched.
    missingId: {
      // Lookups run in this fixed order, and the first null stops them. If both cbAllAgree and
      // tvTeam are missing, the error names only cbAllAgree.
      id = R.id.btnJoinNext;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself. The result is assigned without a cast check, so a view of another
      // class under this id fails with ClassCastException rather than a null.
      AppCompatButton btnJoinNext = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNext == null) {
        break missingId;
      }

      id = R.id.cbAllAgree;
      CheckBox cbAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAllAgree == null) {
        break missingId;
      }

      id = R.id.cbMarketingAgree;
      CheckBox cbMarketingAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbMarketingAgree == null) {
        break missingId;
      }

      id = R.id.cbPrivacyAgree;
      CheckBox cbPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.cbServiceAgree;
      CheckBox cbServiceAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbServiceAgree == null) {
        break missingId;
      }

      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      id = R.id.etEmailCheck;
      EditText etEmailCheck = ViewBindings.findChildViewById(rootView, id);
      if (etEmailCheck == null) {
        break missingId;
      }

      id = R.id.etJoinEmail;
      EditText etJoinEmail = ViewBindings.findChildViewById(rootView, id);
      if (etJoinEmail == null) {
        break missingId;
      }

      id = R.id.etJoinPw;
      EditText etJoinPw = ViewBindings.findChildViewById(rootView, id);
      if (etJoinPw == null) {
        break missingId;
      }

      id = R.id.etJoinPwConfirm;
      EditText etJoinPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etJoinPwConfirm == null) {
        break missingId;
      }

      id = R.id.etNickName;
      EditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.ivViewPw;
      ImageView ivViewPw = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPw == null) {
        break missingId;
      }

      id = R.id.ivViewPwConfirm;
      ImageView ivViewPwConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPwConfirm == null) {
        break missingId;
      }

      id = R.id.loading;
      // Typed as View because the included layout's root type is left to that layout's own
      // binding. The null check runs before wrapping, so the nested bind always receives a real
      // view.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Built right away inside the block, so a failure inside the nested bind surfaces before any
      // later id of this screen is looked up.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyAllAgree;
      ConstraintLayout lyAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (lyAllAgree == null) {
        break missingId;
      }

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyMarketingAgree;
      ConstraintLayout lyMarketingAgree = ViewBindings.findChildViewById(rootView, id);
      if (lyMarketingAgree == null) {
        break missingId;
      }

      id = R.id.lyPrivacyAgree;
      ConstraintLayout lyPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
      if (lyPrivacyAgree == null) {
        break missingId;
      }

      // Taken from the root by cast, with no id lookup and no null check, because
      // findChildViewById never matches the root itself. A non-ConstraintLayout root fails here
      // with ClassCastException, not with the missing-view error.
      ConstraintLayout lyRootConstraint = (ConstraintLayout) rootView;

      id = R.id.lyScrollView;
      ScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lyServiceAgree;
      ConstraintLayout lyServiceAgree = ViewBindings.findChildViewById(rootView, id);
      if (lyServiceAgree == null) {
        break missingId;
      }

      id = R.id.spPurpose;
      Spinner spPurpose = ViewBindings.findChildViewById(rootView, id);
      if (spPurpose == null) {
        break missingId;
      }

      id = R.id.spTeam;
      Spinner spTeam = ViewBindings.findChildViewById(rootView, id);
      if (spTeam == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Same pattern as loading. The plain view is checked for null first, then wrapped in its own
      // binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAllAgree;
      TextView tvAllAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAllAgree == null) {
        break missingId;
      }

      id = R.id.tvEmailCheck;
      TextView tvEmailCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailCheck == null) {
        break missingId;
      }

      id = R.id.tvEmailCheckBtn;
      TextView tvEmailCheckBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailCheckBtn == null) {
        break missingId;
      }

      id = R.id.tvMarketing;
      TextView tvMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketing == null) {
        break missingId;
      }

      id = R.id.tvMarketingView;
      TextView tvMarketingView = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingView == null) {
        break missingId;
      }

      id = R.id.tvNickCheck;
      TextView tvNickCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvNickCheck == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvPrivacyView;
      TextView tvPrivacyView = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyView == null) {
        break missingId;
      }

      id = R.id.tvPurpose;
      TextView tvPurpose = ViewBindings.findChildViewById(rootView, id);
      if (tvPurpose == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tvServiceView;
      TextView tvServiceView = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceView == null) {
        break missingId;
      }

      id = R.id.tvTeam;
      TextView tvTeam = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam == null) {
        break missingId;
      }

      id = R.id.view3;
      // Last lookup. Reaching the return below means every listed id resolved to a non-null view.
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so that field and lyRootConstraint hold the
      // same object. Nested bindings are passed in place of the raw loading and toolbar views.
      return new ActivityEmailJoinBinding((ConstraintLayout) rootView, btnJoinNext, cbAllAgree,
          cbMarketingAgree, cbPrivacyAgree, cbServiceAgree, constraintLayout5, etEmailCheck,
          etJoinEmail, etJoinPw, etJoinPwConfirm, etNickName, ivViewPw, ivViewPwConfirm,
          binding_loading, lyAllAgree, lyConstraint, lyMarketingAgree, lyPrivacyAgree,
          lyRootConstraint, lyScrollView, lyServiceAgree, spPurpose, spTeam, textView6, textView7,
          textView8, textView9, binding_toolbar, tvAllAgree, tvEmailCheck, tvEmailCheckBtn,
          tvMarketing, tvMarketingView, tvNickCheck, tvNickName, tvPrivacy, tvPrivacyView,
          tvPurpose, tvService, tvServiceView, tvTeam, view3);
    }
    // getResourceName yields the "package:type/entry" form, for example "io.syveren:id/tvTeam".
    // This is reached only after a break, so id holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The message combines a fixed prefix with the resource name of the first id not found. A
    // caller sees one missing view per failure, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
