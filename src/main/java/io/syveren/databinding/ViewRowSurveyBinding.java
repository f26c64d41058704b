/*
 * Binds the survey row layout, whose ConstraintLayout root holds a RecyclerView, a page TextView,
 * three AppCompatButtons and a lyButtons ConstraintLayout. inflate builds the tree from
 * R.layout.view_row_survey and passes it to bind. bind resolves the six children by id, stops at
 * the first missing one and reports that id in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyButtons;

  /**
   * Same object as the root: bind fills it by casting rootView, not by id lookup.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final AppCompatButton next;

  @NonNull
  public final TextView page;

  @NonNull
  public final AppCompatButton previous;

  @NonNull
  public final RecyclerView rvSurveyList;

  @NonNull
  public final AppCompatButton submit;

  private ViewRowSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyButtons, @NonNull ConstraintLayout lyConstraint,
      @NonNull AppCompatButton next, @NonNull TextView page, @NonNull AppCompatButton previous,
      @NonNull RecyclerView rvSurveyList, @NonNull AppCompatButton submit) {
    this.rootView = rootView;
    this.lyButtons = lyButtons;
    this.lyConstraint = lyConstraint;
    this.next = next;
    this.page = page;
    this.previous = previous;
    this.rvSurveyList = rvSurveyList;
    this.submit = submit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that parent only shapes the layout params; a true flag
    // adds the view afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowSurveyBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are absent the error names the first in
      // this sequence: lyButtons before next, page, previous, rvSurveyList and submit.
      id = R.id.lyButtons;
      ConstraintLayout lyButtons = ViewBindings.findChildViewById(rootView, id);
      if (lyButtons == null) {
        break missingId;
      }

      // Sits between lookups but does none; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.next;
      AppCompatButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.page;
      TextView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.previous;
      AppCompatButton previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.rvSurveyList;
      RecyclerView rvSurveyList = ViewBindings.findChildViewById(rootView, id);
      if (rvSurveyList == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new ViewRowSurveyBinding((ConstraintLayout) rootView, lyButtons, lyConstraint, next,
          page, previous, rvSurveyList, submit);
    }
    // Only reached through a break, with id left at the last lookup tried, e.g. R.id.page when
    // page alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
