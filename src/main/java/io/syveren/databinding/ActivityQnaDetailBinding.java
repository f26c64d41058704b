/*
 * Holds typed references to the views of the activity_qna_detail layout, so callers can reach them
 * without repeated lookups. Callers either inflate the layout through one of the inflate overloads
 * or pass an already inflated root to bind. Both routes end in bind, which resolves every required
 * view by id and wraps the loading and toolbar includes in their own binding objects. Only then
 * does it call the private constructor. Every field is final and points at a view inside the tree
 * returned by getRoot.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityQnaDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final LayoutLoadingWhiteBinding loading;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  private ActivityQnaDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDelete,
      @NonNull AppCompatButton btnOk, @NonNull LayoutLoadingWhiteBinding loading,
      @NonNull NestedScrollView lyScrollView, @NonNull RecyclerView rvReply,
      @NonNull TextView textView35, @NonNull TextView textView36, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnOk = btnOk;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.rvReply = rvReply;
    this.textView35 = textView35;
    this.textView36 = textView36;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQnaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQnaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can derive the root's layout params from it, but keeps
    // attachToRoot false. With true, inflate would return parent instead of the new layout, and
    // bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_qna_detail, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent; otherwise this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQnaDetailBinding bind(@NonNull View rootView) {
    // Look up each required view; on a missing one, break out with its id.
    int id;
    // Each lookup first stores its id, so when a break leaves this block, id still names the view
    // that was missing. Lookups run in a fixed order and the first missing view wins. For example,
    // with btnDelete present and btnOk absent, the break after the btnOk lookup leaves id equal to
    // R.id.btnOk, and nothing later is searched.
    missingId: {
      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The include is wrapped in its own binding only after the null check, so that bind call
      // never receives null.
      LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.textView35;
      TextView textView35 = ViewBindings.findChildViewById(rootView, id);
      if (textView35 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new ActivityQnaDetailBinding((ConstraintLayout) rootView, btnDelete, btnOk,
          binding_loading, lyScrollView, rvReply, textView35, textView36, binding_toolbar,
          tvDescription);
    }
    // The block above ends in a return, so this runs only after a break. It turns the saved id
    // into its full resource name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
