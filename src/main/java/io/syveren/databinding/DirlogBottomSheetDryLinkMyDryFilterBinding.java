/*
 * Binds the dirlog_bottom_sheet_dry_link_my_dry_filter layout, whose LinearLayout root holds four
 * buttons and a View. Either inflate overload inflates the layout and passes the root to bind.
 * bind resolves the five children by id in order and throws a NullPointerException naming the
 * first one it cannot find.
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

public final class DirlogBottomSheetDryLinkMyDryFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btn0, btn1 and btn2 are resolved in that order, so if several are absent the error names the
   * lowest-numbered one.
   */
  @NonNull
  public final AppCompatButton btn0;

  @NonNull
  public final AppCompatButton btn1;

  @NonNull
  public final AppCompatButton btn2;

  @NonNull
  public final AppCompatButton empty1;

  /**
   * Declared as View, so any view type carrying this id satisfies bind.
   */
  @NonNull
  public final View view16;

  private DirlogBottomSheetDryLinkMyDryFilterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btn0, @NonNull AppCompatButton btn1, @NonNull AppCompatButton btn2,
      @NonNull AppCompatButton empty1, @NonNull View view16) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.empty1 = empty1;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetDryLinkMyDryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkMyDryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, and asking to attach with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_dry_link_my_dry_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkMyDryFilterBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // This block exits normally only through the return, so the lines after it run only when a
    // lookup came back null.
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

      id = R.id.btn2;
      AppCompatButton btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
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

      // Casting the root here throws ClassCastException if the layout's root is not a
      // LinearLayout, even when all children were found.
      return new DirlogBottomSheetDryLinkMyDryFilterBinding((LinearLayout) rootView, btn0, btn1,
          btn2, empty1, view16);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
