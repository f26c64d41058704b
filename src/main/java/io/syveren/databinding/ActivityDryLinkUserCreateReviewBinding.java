/*
 * Binds the views of the activity_dry_link_user_create_review layout to typed fields, including
 * two RecyclerViews, a NestedScrollView and the loading and toolbar includes. inflate creates the
 * tree and passes the root to bind. bind checks each ID in lexicographic order and, if all are
 * found, builds the object through the private constructor. A missing view stops the process with
 * a NullPointerException that names its ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkUserCreateReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final EditText etReview;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * The binding only stores this reference; it sets no adapter or layout manager on it or on
   * rvList.
   */
  @NonNull
  public final RecyclerView rvCheckBox;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView172;

  @NonNull
  public final TextView textView173;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final View view37;

  /**
   * Private, so bind is the only way to get an instance. It stores each argument without checking,
   * because bind has already rejected nulls.
   */
  private ActivityDryLinkUserCreateReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull EditText etReview,
      @NonNull LayoutLoadingBinding loading, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView rvCheckBox, @NonNull RecyclerView rvList, @NonNull TextView textView172,
      @NonNull TextView textView173, @NonNull LayoutToolbarBinding toolbar,
      @NonNull View view37) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.etReview = etReview;
    this.loading = loading;
    this.nestedScrollView = nestedScrollView;
    this.rvCheckBox = rvCheckBox;
    this.rvList = rvList;
    this.textView172 = textView172;
    this.textView173 = textView173;
    this.toolbar = toolbar;
    this.view37 = view37;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUserCreateReviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserCreateReviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root itself, which bind then
    // maps. Attaching happens afterwards only if requested.
    View root = inflater.inflate(R.layout.activity_dry_link_user_create_review, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUserCreateReviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the lookup tried last. After a break, the throw below reports
    // exactly that ID, which is the first missing one in this order: btnCreate, etReview, loading,
    // nestedScrollView, rvCheckBox, rvList, textView172, textView173, toolbar, view37.
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.etReview;
      EditText etReview = ViewBindings.findChildViewById(rootView, id);
      if (etReview == null) {
        break missingId;
      }

      id = R.id.loading;
      // Only presence is checked here; LayoutLoadingBinding.bind maps the contents of the include.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rvCheckBox;
      RecyclerView rvCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckBox == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView172;
      TextView textView172 = ViewBindings.findChildViewById(rootView, id);
      if (textView172 == null) {
        break missingId;
      }

      id = R.id.textView173;
      TextView textView173 = ViewBindings.findChildViewById(rootView, id);
      if (textView173 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.view37;
      View view37 = ViewBindings.findChildViewById(rootView, id);
      if (view37 == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new ActivityDryLinkUserCreateReviewBinding((ConstraintLayout) rootView, btnCreate,
          etReview, binding_loading, nestedScrollView, rvCheckBox, rvList, textView172, textView173,
          binding_toolbar, view37);
    }
    // getResourceName returns the package:type/entry form, so a missing rvList gives a message
    // ending in ":id/rvList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
