/*
 * Binds the activity_create_qr_code layout to typed fields in the same way. inflate creates the
 * tree, optionally attaches it and calls bind. bind resolves seven required views, wraps the
 * loading and toolbar includes in nested bindings, and throws on the first missing ID.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityCreateQrCodeBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ImageView ivQrCode;

/**
 * Nested binding for an included layout of type LayoutLoadingWhiteBinding, which is a different
 * type from the one used by the credit card screen's loading field.
 */
@NonNull
public final LayoutLoadingWhiteBinding loading;

@NonNull
public final ConstraintLayout lyQrCode;

@NonNull
public final LayoutToolbarBinding toolbar;

@NonNull
public final TextView tvSubTitle;

@NonNull
public final TextView tvTime;

@NonNull
public final TextView tvTitle;

private ActivityCreateQrCodeBinding(@NonNull ConstraintLayout rootView,
    @NonNull ImageView ivQrCode, @NonNull LayoutLoadingWhiteBinding loading,
    @NonNull ConstraintLayout lyQrCode, @NonNull LayoutToolbarBinding toolbar,
    @NonNull TextView tvSubTitle, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
  this.rootView = rootView;
  this.ivQrCode = ivQrCode;
  this.loading = loading;
  this.lyQrCode = lyQrCode;
  this.toolbar = toolbar;
  this.tvSubTitle = tvSubTitle;
  this.tvTime = tvTime;
  this.tvTitle = tvTitle;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityCreateQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
  // Returns a detached root; the caller decides where it is attached.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityCreateQrCodeBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot stays false so the inflater returns the layout's root rather than the parent,
  // which bind requires.
  View root = inflater.inflate(R.layout.activity_create_qr_code, parent, false);
  if (attachToParent) {
    // A true flag with a null parent throws here.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityCreateQrCodeBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  // id is updated before each lookup, so a break leaves it holding the ID that was not found.
  missingId: {
    id = R.id.ivQrCode;
    ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
    if (ivQrCode == null) {
      break missingId;
    }

    id = R.id.loading;
    // Taken as a plain View and turned into a typed binding only after the null check passes.
    View loading = ViewBindings.findChildViewById(rootView, id);
    if (loading == null) {
      break missingId;
    }
    LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

    id = R.id.lyQrCode;
    ConstraintLayout lyQrCode = ViewBindings.findChildViewById(rootView, id);
    if (lyQrCode == null) {
      break missingId;
    }

    id = R.id.toolbar;
    View toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      break missingId;
    }
    // Same pattern as loading: the include's root is checked for null, then wrapped.
    LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

    id = R.id.tvSubTitle;
    TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvSubTitle == null) {
      break missingId;
    }

    id = R.id.tvTime;
    TextView tvTime = ViewBindings.findChildViewById(rootView, id);
    if (tvTime == null) {
      break missingId;
    }

    id = R.id.tvTitle;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTitle == null) {
      break missingId;
    }

    // Only reached when every lookup found its view. The root must be a ConstraintLayout, or the
    // cast throws.
    return new ActivityCreateQrCodeBinding((ConstraintLayout) rootView, ivQrCode,
        binding_loading, lyQrCode, binding_toolbar, tvSubTitle, tvTime, tvTitle);
  }
  // Reports the resource name of the first view not found, such as io.syveren:id/tvTime.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
