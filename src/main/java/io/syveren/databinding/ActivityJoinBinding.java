/*
 * Binds the views of the activity_join layout to final fields, including two nested binding
 * objects for the views with ids loading and toolbar. Both inflate overloads build the view tree
 * and pass it to bind. bind walks twenty child ids in a fixed order and, as it reaches loading and
 * toolbar, passes those views to LayoutLoadingBinding.bind and LayoutToolbarBinding.bind. It then
 * casts the root and calls the private constructor, so an instance exists only when every lookup
 * succeeded. The first id that cannot be found ends the walk with a NullPointerException that
 * names it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityJoinBinding implements ViewBinding {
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
   * Holds the object made by LayoutLoadingBinding.bind from the view with id loading, not that
   * view itself.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ScrollView lyScrollView;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Like loading, this is the result of LayoutToolbarBinding.bind on the view with id toolbar, not
   * the raw view.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvService;

  /**
   * Private, so the only way in is bind, which reaches this call only after every lookup returned
   * non-null.
   */
  private ActivityJoinBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnJoinNext, @NonNull CheckBox cbAllAgree,
      @NonNull CheckBox cbMarketingAgree, @NonNull CheckBox cbPrivacyAgree,
      @NonNull CheckBox cbServiceAgree, @NonNull EditText etJoinEmail, @NonNull EditText etJoinPw,
      @NonNull EditText etJoinPwConfirm, @NonNull EditText etNickName, @NonNull ImageView ivViewPw,
      @NonNull ImageView ivViewPwConfirm, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull ScrollView lyScrollView,
      @NonNull TextView textView13, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvPrivacy, @NonNull TextView tvService) {
    this.rootView = rootView;
    this.btnJoinNext = btnJoinNext;
    this.cbAllAgree = cbAllAgree;
    this.cbMarketingAgree = cbMarketingAgree;
    this.cbPrivacyAgree = cbPrivacyAgree;
    this.cbServiceAgree = cbServiceAgree;
    this.etJoinEmail = etJoinEmail;
    this.etJoinPw = etJoinPw;
    this.etJoinPwConfirm = etJoinPwConfirm;
    this.etNickName = etNickName;
    this.ivViewPw = ivViewPw;
    this.ivViewPwConfirm = ivViewPwConfirm;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyScrollView = lyScrollView;
    this.textView13 = textView13;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.toolbar = toolbar;
    this.tvPrivacy = tvPrivacy;
    this.tvService = tvService;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the result stands alone until the caller adds getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only shapes layout parameters. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.btnJoinNext;
      // Assigning the generic result to AppCompatButton inserts a cast. A view with this id but of
      // a different class throws ClassCastException instead of taking the missing-id path.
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
      // Typed as plain View because it is only handed to LayoutLoadingBinding.bind, whose result
      // goes to the constructor in its place.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // This call runs before lyConstraint is looked up, so anything it throws surfaces ahead of a
      // missing later id.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      ScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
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
      // Found as a plain View for the same reason as loading: only the binding built from it is
      // kept.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with any other top element fails
      // with ClassCastException even after every child was found.
      return new ActivityJoinBinding((ConstraintLayout) rootView, btnJoinNext, cbAllAgree,
          cbMarketingAgree, cbPrivacyAgree, cbServiceAgree, etJoinEmail, etJoinPw, etJoinPwConfirm,
          etNickName, ivViewPw, ivViewPwConfirm, binding_loading, lyConstraint, lyScrollView,
          textView13, textView7, textView8, textView9, binding_toolbar, tvPrivacy, tvService);
    }
    // Example: everything through textView9 is found, but no view has the toolbar id. id still
    // holds R.id.toolbar, and the message ends with a name of the form package:id/toolbar.
    // tvPrivacy and tvService are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
