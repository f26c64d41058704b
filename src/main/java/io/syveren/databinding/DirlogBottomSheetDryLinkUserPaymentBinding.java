/*
 * Binds the dirlog_bottom_sheet_dry_link_user_payment layout: a LinearLayout root holding a close
 * button, a RecyclerView and a text view. bind resolves those three by id in order and throws a
 * NullPointerException naming the first one missing. lyConstraint is the root itself, not a
 * looked-up child.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DirlogBottomSheetDryLinkUserPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  /**
   * Same object as rootView, since bind assigns the cast root to it.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  /**
   * Only the view reference is bound; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView115;

  private DirlogBottomSheetDryLinkUserPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull LinearLayout lyConstraint,
      @NonNull RecyclerView rvList, @NonNull TextView textView115) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
    this.textView115 = textView115;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetDryLinkUserPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkUserPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_dry_link_user_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkUserPaymentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // id is not updated here, since the root is used without a lookup; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView115;
      TextView textView115 = ViewBindings.findChildViewById(rootView, id);
      if (textView115 == null) {
        break missingId;
      }

      return new DirlogBottomSheetDryLinkUserPaymentBinding((LinearLayout) rootView, btnClose,
          lyConstraint, rvList, textView115);
    }
    // Example: if rvList is missing, id holds R.id.rvList and textView115 is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
