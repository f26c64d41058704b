/*
 * Binds the activity_dry_link_auth layout to typed, final references, so callers can reach its
 * buttons, check box, text fields and labels without doing their own lookups. Either inflate
 * overload builds the view tree from the layout and hands its root to bind. Bind finds each
 * required child by id in a fixed order and calls the private constructor only after all of them
 * are found. The first child not found stops the lookups and raises a NullPointerException naming
 * that id. The loading and toolbar children are wrapped in their own binding classes, so those two
 * fields expose nested bindings instead of plain views.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnBankbook;

  @NonNull
  public final AppCompatButton btnCertificate;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final AppCompatButton btnIdentity;

  @NonNull
  public final CheckBox checkPricePolicy;

  @NonNull
  public final EditText etNum1;

  @NonNull
  public final EditText etNum2;

  @NonNull
  public final EditText etinviteUserCode;

  /**
   * Holds the nested binding that bind built over the child found under R.id.loading, not the raw
   * view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyName;

  @NonNull
  public final ConstraintLayout lyPhone;

  @NonNull
  public final ConstraintLayout lyinviteUserCode;

  @NonNull
  public final TextView textView145;

  @NonNull
  public final TextView textView148;

  @NonNull
  public final TextView textView149;

  @NonNull
  public final TextView textView152;

  @NonNull
  public final TextView textView153;

  @NonNull
  public final TextView textView154;

  @NonNull
  public final TextView textView155;

  @NonNull
  public final TextView textView156;

  @NonNull
  public final TextView textView157;

  @NonNull
  public final TextView textView158;

  /**
   * Like loading, this is a nested binding that bind built from the child found under
   * R.id.toolbar.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAuthPhone;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameAuth;

  @NonNull
  public final TextView tvPasteCode;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final View view31;

  @NonNull
  public final View view32;

  /**
   * Private, so an instance exists only through bind, which calls this only after every lookup has
   * returned a non-null view; that is what makes the NonNull annotations on the public fields
   * hold.
   */
  private ActivityDryLinkAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnBankbook, @NonNull AppCompatButton btnCertificate,
      @NonNull AppCompatButton btnCreate, @NonNull AppCompatButton btnIdentity,
      @NonNull CheckBox checkPricePolicy, @NonNull EditText etNum1, @NonNull EditText etNum2,
      @NonNull EditText etinviteUserCode, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyName, @NonNull ConstraintLayout lyPhone,
      @NonNull ConstraintLayout lyinviteUserCode, @NonNull TextView textView145,
      @NonNull TextView textView148, @NonNull TextView textView149, @NonNull TextView textView152,
      @NonNull TextView textView153, @NonNull TextView textView154, @NonNull TextView textView155,
      @NonNull TextView textView156, @NonNull TextView textView157, @NonNull TextView textView158,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvAuthPhone, @NonNull TextView tvName,
      @NonNull TextView tvNameAuth, @NonNull TextView tvPasteCode, @NonNull TextView tvPhone,
      @NonNull View view31, @NonNull View view32) {
    this.rootView = rootView;
    this.btnBankbook = btnBankbook;
    this.btnCertificate = btnCertificate;
    this.btnCreate = btnCreate;
    this.btnIdentity = btnIdentity;
    this.checkPricePolicy = checkPricePolicy;
    this.etNum1 = etNum1;
    this.etNum2 = etNum2;
    this.etinviteUserCode = etinviteUserCode;
    this.loading = loading;
    this.lyName = lyName;
    this.lyPhone = lyPhone;
    this.lyinviteUserCode = lyinviteUserCode;
    this.textView145 = textView145;
    this.textView148 = textView148;
    this.textView149 = textView149;
    this.textView152 = textView152;
    this.textView153 = textView153;
    this.textView154 = textView154;
    this.textView155 = textView155;
    this.textView156 = textView156;
    this.textView157 = textView157;
    this.textView158 = textView158;
    this.toolbar = toolbar;
    this.tvAuthPhone = tvAuthPhone;
    this.tvName = tvName;
    this.tvNameAuth = tvNameAuth;
    this.tvPasteCode = tvPasteCode;
    this.tvPhone = tvPhone;
    this.view31 = view31;
    this.view32 = view32;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was given; on the inflate paths that is the root of the inflated
    // layout.
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must place the returned
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout parameters for the
    // root, so the tree can be bound before it joins any hierarchy.
    View root = inflater.inflate(R.layout.activity_dry_link_auth, parent, false);
    // Attaching is done by hand here, after inflation; passing true with a null parent fails on
    // parent.addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root whether or not it was attached, so a missing id throws
    // even after the root has been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkAuthBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error names it.
    int id;
    // The labelled block is left either by the return at its end, when every view was found, or by
    // a break, which skips to the error path below with id still holding the failing lookup.
    missingId: {
      // Assigning id before each lookup is what lets the error path name the view; a lookup moved
      // above its id assignment would report the previous id instead.
      id = R.id.btnBankbook;
      // findChildViewById searches the descendants of rootView and returns null when no child has
      // this id.
      AppCompatButton btnBankbook = ViewBindings.findChildViewById(rootView, id);
      if (btnBankbook == null) {
        break missingId;
      }

      id = R.id.btnCertificate;
      AppCompatButton btnCertificate = ViewBindings.findChildViewById(rootView, id);
      if (btnCertificate == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnIdentity;
      AppCompatButton btnIdentity = ViewBindings.findChildViewById(rootView, id);
      if (btnIdentity == null) {
        break missingId;
      }

      id = R.id.checkPricePolicy;
      CheckBox checkPricePolicy = ViewBindings.findChildViewById(rootView, id);
      if (checkPricePolicy == null) {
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

      id = R.id.etinviteUserCode;
      EditText etinviteUserCode = ViewBindings.findChildViewById(rootView, id);
      if (etinviteUserCode == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The loading child is wrapped right after it is found, before later lookups, so the
      // constructor receives the nested binding rather than the plain view.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyName;
      ConstraintLayout lyName = ViewBindings.findChildViewById(rootView, id);
      if (lyName == null) {
        break missingId;
      }

      id = R.id.lyPhone;
      ConstraintLayout lyPhone = ViewBindings.findChildViewById(rootView, id);
      if (lyPhone == null) {
        break missingId;
      }

      id = R.id.lyinviteUserCode;
      ConstraintLayout lyinviteUserCode = ViewBindings.findChildViewById(rootView, id);
      if (lyinviteUserCode == null) {
        break missingId;
      }

      id = R.id.textView145;
      TextView textView145 = ViewBindings.findChildViewById(rootView, id);
      if (textView145 == null) {
        break missingId;
      }

      id = R.id.textView148;
      TextView textView148 = ViewBindings.findChildViewById(rootView, id);
      if (textView148 == null) {
        break missingId;
      }

      id = R.id.textView149;
      TextView textView149 = ViewBindings.findChildViewById(rootView, id);
      if (textView149 == null) {
        break missingId;
      }

      id = R.id.textView152;
      TextView textView152 = ViewBindings.findChildViewById(rootView, id);
      if (textView152 == null) {
        break missingId;
      }

      id = R.id.textView153;
      TextView textView153 = ViewBindings.findChildViewById(rootView, id);
      if (textView153 == null) {
        break missingId;
      }

      id = R.id.textView154;
      TextView textView154 = ViewBindings.findChildViewById(rootView, id);
      if (textView154 == null) {
        break missingId;
      }

      id = R.id.textView155;
      TextView textView155 = ViewBindings.findChildViewById(rootView, id);
      if (textView155 == null) {
        break missingId;
      }

      id = R.id.textView156;
      TextView textView156 = ViewBindings.findChildViewById(rootView, id);
      if (textView156 == null) {
        break missingId;
      }

      id = R.id.textView157;
      TextView textView157 = ViewBindings.findChildViewById(rootView, id);
      if (textView157 == null) {
        break missingId;
      }

      id = R.id.textView158;
      TextView textView158 = ViewBindings.findChildViewById(rootView, id);
      if (textView158 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Same wrapping as for loading; the toolbar field will hold this nested binding.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAuthPhone;
      TextView tvAuthPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthPhone == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameAuth;
      TextView tvNameAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvNameAuth == null) {
        break missingId;
      }

      id = R.id.tvPasteCode;
      TextView tvPasteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPasteCode == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.view31;
      View view31 = ViewBindings.findChildViewById(rootView, id);
      if (view31 == null) {
        break missingId;
      }

      id = R.id.view32;
      View view32 = ViewBindings.findChildViewById(rootView, id);
      if (view32 == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded; the cast requires rootView to be a
      // ConstraintLayout, and any other root type throws ClassCastException here even though every
      // child was found.
      return new ActivityDryLinkAuthBinding((ConstraintLayout) rootView, btnBankbook,
          btnCertificate, btnCreate, btnIdentity, checkPricePolicy, etNum1, etNum2, etinviteUserCode,
          binding_loading, lyName, lyPhone, lyinviteUserCode, textView145, textView148, textView149,
          textView152, textView153, textView154, textView155, textView156, textView157, textView158,
          binding_toolbar, tvAuthPhone, tvName, tvNameAuth, tvPasteCode, tvPhone, view31, view32);
    }
    // Only reached through a break; getResourceName turns the numeric id into its full name in
    // package:type/entry form, so a missing tvPhone, for example, produces a message ending in its
    // id/tvPhone name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's NonNull contract: callers get either a
    // complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
