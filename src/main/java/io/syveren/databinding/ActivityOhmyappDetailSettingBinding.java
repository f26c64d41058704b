/*
 * Gives typed access to the views of the activity_ohmyapp_detail_setting layout. inflate builds
 * the view tree and passes its root to bind, which finds each required child by id and wraps the
 * included loading and toolbar layouts in their own bindings. It constructs the object only when
 * all lookups succeed, and otherwise throws NullPointerException naming the missing id. The root
 * must be a ConstraintLayout because bind casts it, and since the fields are final and set once,
 * an instance always refers to the single tree it was bound to.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityOhmyappDetailSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etHeadline;

  @NonNull
  public final ImageView ivSimpleImage;

  /**
   * Holds the binding of the included loading layout rather than that layout's root view; toolbar
   * is handled the same way.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  @NonNull
  public final RecyclerView rvImageSet;

  /**
   * Typed as the platform android.widget.Switch, so the view found under R.id.swPublic must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch swPublic;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageDesc;

  @NonNull
  public final TextView tvImageTitle;

  @NonNull
  public final View view42;

  @NonNull
  public final View view43;

  /**
   * Reachable only from bind, after every argument has been checked for null.
   */
  private ActivityOhmyappDetailSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull EditText etHeadline,
      @NonNull ImageView ivSimpleImage, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lySimpleImageItem, @NonNull RecyclerView rvImageSet,
      @NonNull Switch swPublic, @NonNull TextView textView21, @NonNull TextView textView31,
      @NonNull TextView textView37, @NonNull TextView textView45,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvHeadline,
      @NonNull TextView tvImageDesc, @NonNull TextView tvImageTitle, @NonNull View view42,
      @NonNull View view43) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etHeadline = etHeadline;
    this.ivSimpleImage = ivSimpleImage;
    this.loading = loading;
    this.lySimpleImageItem = lySimpleImageItem;
    this.rvImageSet = rvImageSet;
    this.swPublic = swPublic;
    this.textView21 = textView21;
    this.textView31 = textView31;
    this.textView37 = textView37;
    this.textView45 = textView45;
    this.toolbar = toolbar;
    this.tvHeadline = tvHeadline;
    this.tvImageDesc = tvImageDesc;
    this.tvImageTitle = tvImageTitle;
    this.view42 = view42;
    this.view43 = view43;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes from the XML are not applied.
   */
  @NonNull
  public static ActivityOhmyappDetailSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityOhmyappDetailSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of the parent; attaching is done by
    // hand just below.
    View root = inflater.inflate(R.layout.activity_ohmyapp_detail_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup must succeed in order. Example: if only R.id.tvImageDesc is absent, the thirteen
   * earlier lookups pass, the fourteenth breaks out, view42 and view43 are never searched, and the
   * message names tvImageDesc.
   */
  @NonNull
  public static ActivityOhmyappDetailSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before each search so that, after a break, it identifies the view that was
      // not found.
      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etHeadline;
      EditText etHeadline = ViewBindings.findChildViewById(rootView, id);
      if (etHeadline == null) {
        break missingId;
      }

      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The sub-binding is created only after the null check, so LayoutLoadingBinding.bind is
      // never handed null.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      id = R.id.rvImageSet;
      RecyclerView rvImageSet = ViewBindings.findChildViewById(rootView, id);
      if (rvImageSet == null) {
        break missingId;
      }

      id = R.id.swPublic;
      Switch swPublic = ViewBindings.findChildViewById(rootView, id);
      if (swPublic == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvImageDesc;
      TextView tvImageDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvImageDesc == null) {
        break missingId;
      }

      id = R.id.tvImageTitle;
      TextView tvImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTitle == null) {
        break missingId;
      }

      id = R.id.view42;
      View view42 = ViewBindings.findChildViewById(rootView, id);
      if (view42 == null) {
        break missingId;
      }

      id = R.id.view43;
      View view43 = ViewBindings.findChildViewById(rootView, id);
      if (view43 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type makes bind
      // throw ClassCastException here even after all children were found.
      return new ActivityOhmyappDetailSettingBinding((ConstraintLayout) rootView, btnSave,
          etHeadline, ivSimpleImage, binding_loading, lySimpleImageItem, rvImageSet, swPublic,
          textView21, textView31, textView37, textView45, binding_toolbar, tvHeadline, tvImageDesc,
          tvImageTitle, view42, view43);
    }
    // Resource name such as "io.syveren:id/btnSave", so the error points at the layout entry
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the thrown message always names the first required view
    // that was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
