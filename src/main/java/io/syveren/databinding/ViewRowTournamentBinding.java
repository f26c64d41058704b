/*
 * Binds the tournament row layout: a ConstraintLayout root, also exposed as lyConstraint, with
 * nine child views found under it: three ImageViews, two TextViews, two ConstraintLayouts, a
 * LinearLayout and a RecyclerView. inflate builds the tree from R.layout.view_row_tournament and
 * passes it to bind. bind looks up the nine children by id in a fixed order, stops at the first
 * absent one and names it in a NullPointerException, so a returned binding has every field set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowTournamentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTournament1;

  @NonNull
  public final ImageView ivTournament2;

  @NonNull
  public final ImageView ivVS;

  /**
   * Same object as the root; bind fills it by casting rootView, not by lookup.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyResult;

  @NonNull
  public final ConstraintLayout lyTournament1;

  @NonNull
  public final ConstraintLayout lyTournament2;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final TextView tvTournament1;

  @NonNull
  public final TextView tvTournament2;

  /**
   * Several parameters share a type, so only their order keeps ivTournament1 apart from
   * ivTournament2 and the other pairs; swapping two at a call site would still compile.
   */
  private ViewRowTournamentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTournament1, @NonNull ImageView ivTournament2,
      @NonNull ImageView ivVS, @NonNull ConstraintLayout lyConstraint,
      @NonNull LinearLayout lyResult, @NonNull ConstraintLayout lyTournament1,
      @NonNull ConstraintLayout lyTournament2, @NonNull RecyclerView rvResult,
      @NonNull TextView tvTournament1, @NonNull TextView tvTournament2) {
    this.rootView = rootView;
    this.ivTournament1 = ivTournament1;
    this.ivTournament2 = ivTournament2;
    this.ivVS = ivVS;
    this.lyConstraint = lyConstraint;
    this.lyResult = lyResult;
    this.lyTournament1 = lyTournament1;
    this.lyTournament2 = lyTournament2;
    this.rvResult = rvResult;
    this.tvTournament1 = tvTournament1;
    this.tvTournament2 = tvTournament2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowTournamentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowTournamentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params since attaching is deferred; a true attachToParent then
    // adds the row through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_tournament, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowTournamentBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in field order, ivTournament1 through tvTournament2, which decides the id
      // reported when several are absent.
      id = R.id.ivTournament1;
      ImageView ivTournament1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTournament1 == null) {
        break missingId;
      }

      id = R.id.ivTournament2;
      ImageView ivTournament2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTournament2 == null) {
        break missingId;
      }

      id = R.id.ivVS;
      ImageView ivVS = ViewBindings.findChildViewById(rootView, id);
      if (ivVS == null) {
        break missingId;
      }

      // Runs after three lookups, so a missing image view is reported before a wrong root type
      // throws ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyResult;
      LinearLayout lyResult = ViewBindings.findChildViewById(rootView, id);
      if (lyResult == null) {
        break missingId;
      }

      id = R.id.lyTournament1;
      ConstraintLayout lyTournament1 = ViewBindings.findChildViewById(rootView, id);
      if (lyTournament1 == null) {
        break missingId;
      }

      id = R.id.lyTournament2;
      ConstraintLayout lyTournament2 = ViewBindings.findChildViewById(rootView, id);
      if (lyTournament2 == null) {
        break missingId;
      }

      id = R.id.rvResult;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.tvTournament1;
      TextView tvTournament1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTournament1 == null) {
        break missingId;
      }

      id = R.id.tvTournament2;
      TextView tvTournament2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTournament2 == null) {
        break missingId;
      }

      return new ViewRowTournamentBinding((ConstraintLayout) rootView, ivTournament1, ivTournament2,
          ivVS, lyConstraint, lyResult, lyTournament1, lyTournament2, rvResult, tvTournament1,
          tvTournament2);
    }
    // Only reached by a break; e.g. if only lyTournament2 is absent, id still holds
    // R.id.lyTournament2 and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
