/*
 * Maps the views of the activity_dry_link_user_create_credit_card layout to public, final,
 * non-null fields. The inflate overloads create the tree from that layout and always go through
 * bind, which checks every ID in turn before calling the private constructor. The first lookup
 * that fails ends the process with a NullPointerException that names the missing ID, so no partly
 * filled binding ever exists. The included loading and toolbar layouts become nested binding
 * objects instead of bare views.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * An instance owns no lifecycle. It keeps references to views that live in the tree, and a new
 * bind call on the same root gives a fresh object pointing at the same views.
 */
public final class ActivityDryLinkUserCreateCreditCardBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  /**
   * A ConstraintLayout inside the tree, separate from the root, which is reached only through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout16;

  @NonNull
  public final EditText etBirth;

  /**
   * etCardNum1 to etCardNum4 are four separate EditText fields. The binding does not link them in
   * any way, so any moving of focus or joining of their text happens outside this class.
   */
  @NonNull
  public final EditText etCardNum1;

  @NonNull
  public final EditText etCardNum2;

  @NonNull
  public final EditText etCardNum3;

  @NonNull
  public final EditText etCardNum4;

  @NonNull
  public final EditText etNum1;

  @NonNull
  public final EditText etNum2;

  @NonNull
  public final EditText etPw2lan;

  /**
   * Nested binding for the loading include; its children are fields of that object, not of this
   * one.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final TextView textView132;

  @NonNull
  public final TextView textView133;

  @NonNull
  public final TextView textView134;

  @NonNull
  public final TextView textView135;

  @NonNull
  public final TextView textView136;

  @NonNull
  public final TextView textView138;

  @NonNull
  public final TextView textView140;

  @NonNull
  public final TextView textView168;

  @NonNull
  public final TextView textView169;

  @NonNull
  public final TextView textView170;

  /**
   * Nested binding for the toolbar include, built by LayoutToolbarBinding.bind from the view with
   * ID toolbar.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvBirth1;

  @NonNull
  public final TextView tvBirth2;

  @NonNull
  public final TextView tvCardName;

  /**
   * tvCardNum1 to tvCardNum4 are independent TextViews, each found by its own ID. The binding sets
   * no text on them.
   */
  @NonNull
  public final TextView tvCardNum1;

  @NonNull
  public final TextView tvCardNum2;

  @NonNull
  public final TextView tvCardNum3;

  @NonNull
  public final TextView tvCardNum4;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so only bind creates instances. It copies each argument into its field without
   * checks, because bind has already confirmed that every reference is non-null.
   */
  private ActivityDryLinkUserCreateCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull ConstraintLayout constraintLayout16,
      @NonNull EditText etBirth, @NonNull EditText etCardNum1, @NonNull EditText etCardNum2,
      @NonNull EditText etCardNum3, @NonNull EditText etCardNum4, @NonNull EditText etNum1,
      @NonNull EditText etNum2, @NonNull EditText etPw2lan, @NonNull LayoutLoadingBinding loading,
      @NonNull TextView textView132, @NonNull TextView textView133, @NonNull TextView textView134,
      @NonNull TextView textView135, @NonNull TextView textView136, @NonNull TextView textView138,
      @NonNull TextView textView140, @NonNull TextView textView168, @NonNull TextView textView169,
      @NonNull TextView textView170, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvBirth1, @NonNull TextView tvBirth2, @NonNull TextView tvCardName,
      @NonNull TextView tvCardNum1, @NonNull TextView tvCardNum2, @NonNull TextView tvCardNum3,
      @NonNull TextView tvCardNum4, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.constraintLayout16 = constraintLayout16;
    this.etBirth = etBirth;
    this.etCardNum1 = etCardNum1;
    this.etCardNum2 = etCardNum2;
    this.etCardNum3 = etCardNum3;
    this.etCardNum4 = etCardNum4;
    this.etNum1 = etNum1;
    this.etNum2 = etNum2;
    this.etPw2lan = etPw2lan;
    this.loading = loading;
    this.textView132 = textView132;
    this.textView133 = textView133;
    this.textView134 = textView134;
    this.textView135 = textView135;
    this.textView136 = textView136;
    this.textView138 = textView138;
    this.textView140 = textView140;
    this.textView168 = textView168;
    this.textView169 = textView169;
    this.textView170 = textView170;
    this.toolbar = toolbar;
    this.tvBirth1 = tvBirth1;
    this.tvBirth2 = tvBirth2;
    this.tvCardName = tvCardName;
    this.tvCardNum1 = tvCardNum1;
    this.tvCardNum2 = tvCardNum2;
    this.tvCardNum3 = tvCardNum3;
    this.tvCardNum4 = tvCardNum4;
    this.tvName = tvName;
  }

  /**
   * Returns the same root view that bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUserCreateCreditCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent layout params and is not attached. The
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserCreateCreditCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs. A parent given here only supplies layout params until the manual add below.
    View root = inflater.inflate(R.layout.activity_dry_link_user_create_credit_card, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUserCreateCreditCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every null lookup breaks out of this block to the shared throw below. id keeps the ID of the
    // lookup tried last, and that ID is the one reported.
    missingId: {
      // Lookups run in lexicographic order of the ID names, and the first one missing stops the
      // search. For example, if etCardNum3 and tvName are both absent, the search halts at
      // etCardNum3, tvName is never looked up, and the message names etCardNum3.
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.constraintLayout16;
      ConstraintLayout constraintLayout16 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout16 == null) {
        break missingId;
      }

      id = R.id.etBirth;
      EditText etBirth = ViewBindings.findChildViewById(rootView, id);
      if (etBirth == null) {
        break missingId;
      }

      id = R.id.etCardNum1;
      EditText etCardNum1 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum1 == null) {
        break missingId;
      }

      id = R.id.etCardNum2;
      EditText etCardNum2 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum2 == null) {
        break missingId;
      }

      id = R.id.etCardNum3;
      EditText etCardNum3 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum3 == null) {
        break missingId;
      }

      id = R.id.etCardNum4;
      EditText etCardNum4 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum4 == null) {
        break missingId;
      }

      id = R.id.etNum1;
      EditText etNum1 = ViewBindings.findChildViewById(rootView, id);
      if (etNum1 == null) {
        break missingId;
      }

      id = R.id.etNum2;
      EditText etNum2 = ViewBindings.findChildViewById(rootView, id);
      if (etNum2 == null) {
        break missingId;
      }

      id = R.id.etPw2lan;
      EditText etPw2lan = ViewBindings.findChildViewById(rootView, id);
      if (etPw2lan == null) {
        break missingId;
      }

      id = R.id.loading;
      // Typed as View because only its presence is checked here; LayoutLoadingBinding.bind maps
      // the included layout's contents.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView132;
      TextView textView132 = ViewBindings.findChildViewById(rootView, id);
      if (textView132 == null) {
        break missingId;
      }

      id = R.id.textView133;
      TextView textView133 = ViewBindings.findChildViewById(rootView, id);
      if (textView133 == null) {
        break missingId;
      }

      id = R.id.textView134;
      TextView textView134 = ViewBindings.findChildViewById(rootView, id);
      if (textView134 == null) {
        break missingId;
      }

      id = R.id.textView135;
      TextView textView135 = ViewBindings.findChildViewById(rootView, id);
      if (textView135 == null) {
        break missingId;
      }

      id = R.id.textView136;
      TextView textView136 = ViewBindings.findChildViewById(rootView, id);
      if (textView136 == null) {
        break missingId;
      }

      id = R.id.textView138;
      TextView textView138 = ViewBindings.findChildViewById(rootView, id);
      if (textView138 == null) {
        break missingId;
      }

      id = R.id.textView140;
      TextView textView140 = ViewBindings.findChildViewById(rootView, id);
      if (textView140 == null) {
        break missingId;
      }

      // In lexicographic order, textView140 comes before textView168; here that also matches
      // numeric order.
      id = R.id.textView168;
      TextView textView168 = ViewBindings.findChildViewById(rootView, id);
      if (textView168 == null) {
        break missingId;
      }

      id = R.id.textView169;
      TextView textView169 = ViewBindings.findChildViewById(rootView, id);
      if (textView169 == null) {
        break missingId;
      }

      id = R.id.textView170;
      TextView textView170 = ViewBindings.findChildViewById(rootView, id);
      if (textView170 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only presence is tested; LayoutToolbarBinding.bind then handles the contents of the
      // include.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvBirth1;
      TextView tvBirth1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth1 == null) {
        break missingId;
      }

      id = R.id.tvBirth2;
      TextView tvBirth2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth2 == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNum1;
      TextView tvCardNum1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum1 == null) {
        break missingId;
      }

      id = R.id.tvCardNum2;
      TextView tvCardNum2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum2 == null) {
        break missingId;
      }

      id = R.id.tvCardNum3;
      TextView tvCardNum3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum3 == null) {
        break missingId;
      }

      id = R.id.tvCardNum4;
      TextView tvCardNum4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum4 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root throws
      // ClassCastException here, after all lookups have passed. The arguments must follow the
      // constructor's parameter order exactly, because many of them share a type and the compiler
      // would not catch a swap.
      return new ActivityDryLinkUserCreateCreditCardBinding((ConstraintLayout) rootView, btnCreate,
          constraintLayout16, etBirth, etCardNum1, etCardNum2, etCardNum3, etCardNum4, etNum1,
          etNum2, etPw2lan, binding_loading, textView132, textView133, textView134, textView135,
          textView136, textView138, textView140, textView168, textView169, textView170,
          binding_toolbar, tvBirth1, tvBirth2, tvCardName, tvCardNum1, tvCardNum2, tvCardNum3,
          tvCardNum4, tvName);
    }
    // getResourceName gives the package:type/entry form, so a missing tvCardName produces a
    // message ending in ":id/tvCardName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
