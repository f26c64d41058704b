/*
 * Holds typed references to a RecyclerView and two TextViews inside view_calendar_list_item. Both
 * inflate overloads route through bind, which finds each child below the ConstraintLayout root in
 * order. It constructs the binding only after all three are found and otherwise throws with the
 * missing ID's name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_calendar_list_item, rooted at a ConstraintLayout.
 */
public final class ViewCalendarListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPeople;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTitle;

  private ViewCalendarListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPeople, @NonNull TextView tvStartDate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvPeople = rvPeople;
    this.tvStartDate = tvStartDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call itself never attaches. The parent argument only provides layout
    // parameters, and addView does the attaching when it is requested.
    View root = inflater.inflate(R.layout.view_calendar_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarListItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is rvPeople, then tvStartDate, then tvTitle. With rvPeople found and tvStartDate
    // absent, id is R.id.tvStartDate at the break and the message names it.
    missingId: {
      id = R.id.rvPeople;
      RecyclerView rvPeople = ViewBindings.findChildViewById(rootView, id);
      if (rvPeople == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root type fails with a
      // ClassCastException even after every child lookup has succeeded.
      return new ViewCalendarListItemBinding((ConstraintLayout) rootView, rvPeople, tvStartDate,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
