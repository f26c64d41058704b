/*
 * Wraps the activity_ohmyapp_uesr_change_profile layout, giving typed access to a save button, a
 * name field, the profile image views, a container, a label and a divider-like view. inflate
 * builds the tree and delegates to bind. bind looks up each required child by ID, binds the
 * included loading and toolbar layouts through their own binding classes, and fails fast on the
 * first absent view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds final references into one inflated tree; each newly inflated tree needs its own instance.
 */
public final class ActivityOhmyappUesrChangeProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyProfile;

  @NonNull
  public final TextView textView97;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * Kept as a plain View because only its presence and base View behavior are exposed.
   */
  @NonNull
  public final View view22;

  private ActivityOhmyappUesrChangeProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull EditText etName, @NonNull ImageView imageView13,
      @NonNull ImageView ivProfile, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyProfile, @NonNull TextView textView97,
      @NonNull LayoutToolbarBinding toolbar, @NonNull View view22) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etName = etName;
    this.imageView13 = imageView13;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyProfile = lyProfile;
    this.textView97 = textView97;
    this.toolbar = toolbar;
    this.view22 = view22;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyappUesrChangeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyappUesrChangeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ohmyapp_uesr_change_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The passed view must be a ConstraintLayout inflated from this layout, or the final cast
   * throws.
   */
  @NonNull
  public static ActivityOhmyappUesrChangeProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so leaving the block through any break keeps the ID of
    // the first view that could not be found.
    missingId: {
      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyProfile;
      ConstraintLayout lyProfile = ViewBindings.findChildViewById(rootView, id);
      if (lyProfile == null) {
        break missingId;
      }

      id = R.id.textView97;
      TextView textView97 = ViewBindings.findChildViewById(rootView, id);
      if (textView97 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the toolbar include here means its children are also checked before this binding
      // exists.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.view22;
      View view22 = ViewBindings.findChildViewById(rootView, id);
      if (view22 == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeeded, which is why every field can be marked
      // non-null.
      return new ActivityOhmyappUesrChangeProfileBinding((ConstraintLayout) rootView, btnSave,
          etName, imageView13, ivProfile, binding_loading, lyProfile, textView97, binding_toolbar,
          view22);
    }
    // Converts the failing ID to its resource name for the exception message; for example, a
    // missing etName yields a message ending in that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
