/*
 * Binds the dirlog_bottom_sheet_crud layout: a LinearLayout root holding six buttons and a plain
 * View. inflate builds the view tree and hands it to bind, and bind can also be called on an
 * existing root. Lookups run in field order, and the first id with no matching descendant aborts
 * the whole bind with a NullPointerException naming that id.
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

/**
 * The private constructor fills each field once from bind's results, so none is null in a returned
 * binding.
 */
public final class DirlogBottomSheetCrudBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBlock;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnReport;

  @NonNull
  public final AppCompatButton btnShare;

  @NonNull
  public final AppCompatButton btnUpdate;

  @NonNull
  public final AppCompatButton empty1;

  /**
   * Typed as View, so bind accepts any widget class with this id.
   */
  @NonNull
  public final View view16;

  private DirlogBottomSheetCrudBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBlock, @NonNull AppCompatButton btnDelete,
      @NonNull AppCompatButton btnReport, @NonNull AppCompatButton btnShare,
      @NonNull AppCompatButton btnUpdate, @NonNull AppCompatButton empty1, @NonNull View view16) {
    this.rootView = rootView;
    this.btnBlock = btnBlock;
    this.btnDelete = btnDelete;
    this.btnReport = btnReport;
    this.btnShare = btnShare;
    this.btnUpdate = btnUpdate;
    this.empty1 = empty1;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetCrudBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and no attach; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetCrudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the inflater uses parent only for layout params; addView below does any
    // attaching, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_crud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetCrudBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Every lookup either succeeds or breaks out of this block, so reaching the code after it
    // means a view was missing.
    missingId: {
      id = R.id.btnBlock;
      AppCompatButton btnBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnBlock == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnReport;
      AppCompatButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnShare;
      AppCompatButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      AppCompatButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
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

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException after all seven lookups pass.
      return new DirlogBottomSheetCrudBinding((LinearLayout) rootView, btnBlock, btnDelete,
          btnReport, btnShare, btnUpdate, empty1, view16);
    }
    // Example: if btnShare is missing, id was last set to R.id.btnShare, and btnUpdate, empty1 and
    // view16 are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
