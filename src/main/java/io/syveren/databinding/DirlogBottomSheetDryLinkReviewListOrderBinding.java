/*
 * Binds the dirlog_bottom_sheet_dry_link_review_list_order layout, a LinearLayout root with three
 * buttons and a View. Each inflate overload ends in bind. bind resolves btn0, btn1, empty1 and
 * view16 in that order and throws a NullPointerException naming the first id it cannot find under
 * the root.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DirlogBottomSheetDryLinkReviewListOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btn0;

  @NonNull
  public final AppCompatButton btn1;

  @NonNull
  public final AppCompatButton empty1;

  /**
   * Typed only as View, so bind does not check its widget class.
   */
  @NonNull
  public final View view16;

  private DirlogBottomSheetDryLinkReviewListOrderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btn0, @NonNull AppCompatButton btn1,
      @NonNull AppCompatButton empty1, @NonNull View view16) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.empty1 = empty1;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReviewListOrderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReviewListOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here; when attachToParent is true, the addView below attaches the root
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_dry_link_review_list_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReviewListOrderBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Leaving this block without the return means a lookup failed, and id names the view that
    // failed.
    missingId: {
      id = R.id.btn0;
      AppCompatButton btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      AppCompatButton btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.empty1;
      AppCompatButton empty1 = ViewBindings.findChildViewById(rootView, id);
      if (empty1 == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      return new DirlogBottomSheetDryLinkReviewListOrderBinding((LinearLayout) rootView, btn0, btn1,
          empty1, view16);
    }
    // For example, with both btn1 and view16 absent, only btn1 is reported, because the break
    // stops the lookups at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
