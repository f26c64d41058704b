/*
 * Binds the views of the activity_join_bizwiz layout, among them a radio group with two radio
 * buttons and nested bindings for the loading and toolbar views. Both inflate overloads lead to
 * bind. bind looks up seventeen child ids in a fixed order and turns the loading and toolbar views
 * into LayoutLoadingBinding and LayoutToolbarBinding objects as it meets them. It then passes
 * everything, with the root cast to ConstraintLayout, to the private constructor. A lookup that
 * returns null stops the sequence and is reported as a NullPointerException carrying that view's
 * resource name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityJoinBizwizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnJoinNext;

  @NonNull
  public final EditText etJoinEmail;

  @NonNull
  public final EditText etJoinPw;

  @NonNull
  public final EditText etJoinPwConfirm;

  @NonNull
  public final ImageView ivViewPw;

  @NonNull
  public final ImageView ivViewPwConfirm;

  /**
   * Stores the binding built from the view with id loading rather than the view, so callers reach
   * it only through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ScrollView lyScrollView;

  @NonNull
  public final RadioGroup rbGroup;

  @NonNull
  public final RadioButton rbUser;

  @NonNull
  public final RadioButton rbVander;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * The binding returned by LayoutToolbarBinding.bind for the view with id toolbar, fixed once in
   * the constructor.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * Reached only from bind, after all seventeen lookups succeeded, so none of these arguments is
   * null.
   */
  private ActivityJoinBizwizBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnJoinNext, @NonNull EditText etJoinEmail,
      @NonNull EditText etJoinPw, @NonNull EditText etJoinPwConfirm, @NonNull ImageView ivViewPw,
      @NonNull ImageView ivViewPwConfirm, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull ScrollView lyScrollView,
      @NonNull RadioGroup rbGroup, @NonNull RadioButton rbUser, @NonNull RadioButton rbVander,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnJoinNext = btnJoinNext;
    this.etJoinEmail = etJoinEmail;
    this.etJoinPw = etJoinPw;
    this.etJoinPwConfirm = etJoinPwConfirm;
    this.ivViewPw = ivViewPw;
    this.ivViewPwConfirm = ivViewPwConfirm;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyScrollView = lyScrollView;
    this.rbGroup = rbGroup;
    this.rbUser = rbUser;
    this.rbVander = rbVander;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJoinBizwizBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinBizwizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching happens only below, under the caller's flag.
    // Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_join_bizwiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinBizwizBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.btnJoinNext;
      // A view found under this id but not an AppCompatButton fails the cast on assignment with
      // ClassCastException.
      AppCompatButton btnJoinNext = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNext == null) {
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
      // Kept as View since it only feeds LayoutLoadingBinding.bind below.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // This binding is built as soon as its view is found, before lyConstraint and the later ids
      // are checked, so an exception here comes first.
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

      id = R.id.rbGroup;
      // rbGroup, rbUser and rbVander are each looked up by their own id, so each must be present
      // in the layout or bind fails.
      RadioGroup rbGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbGroup == null) {
        break missingId;
      }

      id = R.id.rbUser;
      RadioButton rbUser = ViewBindings.findChildViewById(rootView, id);
      if (rbUser == null) {
        break missingId;
      }

      id = R.id.rbVander;
      RadioButton rbVander = ViewBindings.findChildViewById(rootView, id);
      if (rbVander == null) {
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
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Last lookup: when toolbar is found, every child id has passed and only the root cast
      // remains.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // Throws ClassCastException if the inflated root is not a ConstraintLayout, even though all
      // children were found.
      return new ActivityJoinBizwizBinding((ConstraintLayout) rootView, btnJoinNext, etJoinEmail,
          etJoinPw, etJoinPwConfirm, ivViewPw, ivViewPwConfirm, binding_loading, lyConstraint,
          lyScrollView, rbGroup, rbUser, rbVander, textView6, textView7, textView8, textView9,
          binding_toolbar);
    }
    // Example: rbUser is found and rbVander is not. id keeps R.id.rbVander, and the message reads
    // "Missing required view with ID: " followed by a name of the form package:id/rbVander.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
