/*
 * Binds the activity_clover_create_credit_card layout to typed final fields, so callers reach each
 * view directly instead of repeating ID lookups. The two inflate overloads build the view tree and
 * pass its root to bind. bind looks up every required child by ID in a fixed order and wraps the
 * included loading and toolbar layouts in their own binding objects. It stops at the first ID it
 * cannot find and throws, so any instance it returns has all fields set. The root is cast to
 * ConstraintLayout, so the layout's top-level view must be one.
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

public final class ActivityCloverCreateCreditCardBinding implements ViewBinding {
/**
 * Top-level view of the inflated layout, handed back by getRoot; every other field is a descendant
 * of it.
 */
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final AppCompatButton btnCreate;

@NonNull
public final ConstraintLayout constraintLayout16;

@NonNull
public final EditText etBirth;

@NonNull
public final EditText etCVC;

@NonNull
public final EditText etCardNum1;

@NonNull
public final EditText etCardNum2;

@NonNull
public final EditText etCardNum3;

@NonNull
public final EditText etCardNum4;

/**
 * Holds a nested binding for the included loading layout rather than a raw View, so its inner
 * views are reached through this object's own fields.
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
public final TextView textView137;

@NonNull
public final TextView textView140;

/**
 * Nested binding for the included toolbar layout, built the same way as loading.
 */
@NonNull
public final LayoutToolbarBinding toolbar;

@NonNull
public final TextView tvBirth1;

@NonNull
public final TextView tvBirth2;

@NonNull
public final TextView tvCardName;

@NonNull
public final TextView tvCardNum1;

@NonNull
public final TextView tvCardNum2;

@NonNull
public final TextView tvCardNum3;

@NonNull
public final TextView tvCardNum4;

/**
 * Private so that instances come only from bind, which first confirms that every referenced view
 * exists.
 */
private ActivityCloverCreateCreditCardBinding(@NonNull ConstraintLayout rootView,
    @NonNull AppCompatButton btnCreate, @NonNull ConstraintLayout constraintLayout16,
    @NonNull EditText etBirth, @NonNull EditText etCVC, @NonNull EditText etCardNum1,
    @NonNull EditText etCardNum2, @NonNull EditText etCardNum3, @NonNull EditText etCardNum4,
    @NonNull LayoutLoadingBinding loading, @NonNull TextView textView132,
    @NonNull TextView textView133, @NonNull TextView textView134, @NonNull TextView textView135,
    @NonNull TextView textView136, @NonNull TextView textView137, @NonNull TextView textView140,
    @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvBirth1, @NonNull TextView tvBirth2,
    @NonNull TextView tvCardName, @NonNull TextView tvCardNum1, @NonNull TextView tvCardNum2,
    @NonNull TextView tvCardNum3, @NonNull TextView tvCardNum4) {
  this.rootView = rootView;
  this.btnCreate = btnCreate;
  this.constraintLayout16 = constraintLayout16;
  this.etBirth = etBirth;
  this.etCVC = etCVC;
  this.etCardNum1 = etCardNum1;
  this.etCardNum2 = etCardNum2;
  this.etCardNum3 = etCardNum3;
  this.etCardNum4 = etCardNum4;
  this.loading = loading;
  this.textView132 = textView132;
  this.textView133 = textView133;
  this.textView134 = textView134;
  this.textView135 = textView135;
  this.textView136 = textView136;
  this.textView137 = textView137;
  this.textView140 = textView140;
  this.toolbar = toolbar;
  this.tvBirth1 = tvBirth1;
  this.tvBirth2 = tvBirth2;
  this.tvCardName = tvCardName;
  this.tvCardNum1 = tvCardNum1;
  this.tvCardNum2 = tvCardNum2;
  this.tvCardNum3 = tvCardNum3;
  this.tvCardNum4 = tvCardNum4;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  // Returns the same instance that was cast and stored in bind, so adding it to a window or a
  // parent uses the whole bound layout.
  return rootView;
}

@NonNull
public static ActivityCloverCreateCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
  // Passes no parent and no attach flag, so the returned root stands alone and the caller must add
  // it to a window or container itself.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityCloverCreateCreditCardBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent is given so inflation can build layout params for the root, but attachToRoot is
  // false. LayoutInflater would otherwise return the parent, and bind needs the layout's own root.
  View root = inflater.inflate(R.layout.activity_clover_create_credit_card, parent, false);
  if (attachToParent) {
    // Attaching is done here rather than by the inflater; calling with attachToParent true and a
    // null parent fails with a NullPointerException at this call.
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityCloverCreateCreditCardBinding bind(@NonNull View rootView) {
  // The body of this method is generated in a way you would not otherwise write.
  int id;
  // Each lookup stores its ID in id before the null check, so when a break leaves this block id
  // still names the view that was not found.
  missingId: {
    id = R.id.btnCreate;
    // Lookups run in field order; if both btnCreate and etCVC were absent, only btnCreate would be
    // reported because the first miss ends the block.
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

    id = R.id.etCVC;
    EditText etCVC = ViewBindings.findChildViewById(rootView, id);
    if (etCVC == null) {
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

    id = R.id.loading;
    // Fetched as a plain View because only the root of the included layout is needed; its typed
    // children are resolved by the nested bind call below.
    View loading = ViewBindings.findChildViewById(rootView, id);
    if (loading == null) {
      break missingId;
    }
    // Runs only after the null check above, so the nested binding is always given a real view.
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

    id = R.id.textView137;
    TextView textView137 = ViewBindings.findChildViewById(rootView, id);
    if (textView137 == null) {
      break missingId;
    }

    id = R.id.textView140;
    TextView textView140 = ViewBindings.findChildViewById(rootView, id);
    if (textView140 == null) {
      break missingId;
    }

    id = R.id.toolbar;
    View toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      break missingId;
    }
    // The toolbar include is wrapped the same way as loading, after its own null check.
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

    // Reached only when all lookups succeeded. The cast throws ClassCastException if the layout's
    // root is not a ConstraintLayout.
    return new ActivityCloverCreateCreditCardBinding((ConstraintLayout) rootView, btnCreate,
        constraintLayout16, etBirth, etCVC, etCardNum1, etCardNum2, etCardNum3, etCardNum4,
        binding_loading, textView132, textView133, textView134, textView135, textView136,
        textView137, textView140, binding_toolbar, tvBirth1, tvBirth2, tvCardName, tvCardNum1,
        tvCardNum2, tvCardNum3, tvCardNum4);
  }
  // The resource entry name gives a readable message, for example "Missing required view with ID:
  // io.syveren:id/etCVC".
  String missingId = rootView.getResources().getResourceName(id);
  // Thrown as a NullPointerException so a layout that no longer matches these fields fails at bind
  // time, not later when a field is used.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
