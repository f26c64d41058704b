/*
 * Binds the view_row_pager layout, a ConstraintLayout root with a TextView and a ViewPager2, both
 * required. inflate creates the tree and calls bind. bind takes the root as lyConstraint, then
 * finds tvListSetCnt and vpListSet by id, and throws a NullPointerException with the first missing
 * id's name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class ViewRowPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvListSetCnt;

  @NonNull
  public final ViewPager2 vpListSet;

  private ViewRowPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvListSetCnt,
      @NonNull ViewPager2 vpListSet) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.tvListSetCnt = tvListSetCnt;
    this.vpListSet = vpListSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only shapes the layout parameters. addView attaches the view
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first, inside the block, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id lookup.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvListSetCnt;
      TextView tvListSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvListSetCnt == null) {
        break missingId;
      }

      id = R.id.vpListSet;
      ViewPager2 vpListSet = ViewBindings.findChildViewById(rootView, id);
      if (vpListSet == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so getRoot() and lyConstraint return the
      // same object.
      return new ViewRowPagerBinding((ConstraintLayout) rootView, lyConstraint, tvListSetCnt,
          vpListSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
