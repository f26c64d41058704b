/*
 * Wraps a layout with a ConstraintLayout root in an object holding typed fields for nine child
 * views: five TextViews, two FrameLayouts and two LinearLayouts. inflate builds the view tree and
 * hands its root to bind. bind looks up the nine ids one after another and creates the holder only
 * when all are found. Otherwise it throws an exception that names the first id it could not find.
 * Every field of a built instance is final and non-null, so callers can use them without checks.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class Example5EventItemViewBinding implements ViewBinding {
  /**
   * Never looked up by id; it is the view given to bind, and the nine child fields are all found
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemDepartureAirportCityText;

  @NonNull
  public final TextView itemDepartureAirportCodeText;

  @NonNull
  public final TextView itemDestinationAirportCityText;

  @NonNull
  public final TextView itemDestinationAirportCodeText;

  @NonNull
  public final TextView itemFlightDateText;

  @NonNull
  public final FrameLayout itemFlightDepartureImage;

  @NonNull
  public final LinearLayout itemFlightDepartureLayout;

  @NonNull
  public final FrameLayout itemFlightDestinationImage;

  @NonNull
  public final LinearLayout itemFlightDestinationLayout;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded; the fields keep
   * the exact references passed in.
   */
  private Example5EventItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemDepartureAirportCityText,
      @NonNull TextView itemDepartureAirportCodeText,
      @NonNull TextView itemDestinationAirportCityText,
      @NonNull TextView itemDestinationAirportCodeText, @NonNull TextView itemFlightDateText,
      @NonNull FrameLayout itemFlightDepartureImage,
      @NonNull LinearLayout itemFlightDepartureLayout,
      @NonNull FrameLayout itemFlightDestinationImage,
      @NonNull LinearLayout itemFlightDestinationLayout) {
    this.rootView = rootView;
    this.itemDepartureAirportCityText = itemDepartureAirportCityText;
    this.itemDepartureAirportCodeText = itemDepartureAirportCodeText;
    this.itemDestinationAirportCityText = itemDestinationAirportCityText;
    this.itemDestinationAirportCodeText = itemDestinationAirportCodeText;
    this.itemFlightDateText = itemFlightDateText;
    this.itemFlightDepartureImage = itemFlightDepartureImage;
    this.itemFlightDepartureLayout = itemFlightDepartureLayout;
    this.itemFlightDestinationImage = itemFlightDestinationImage;
    this.itemFlightDestinationLayout = itemFlightDestinationLayout;
  }

  /**
   * Returns the ConstraintLayout that contains all nine bound views.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Example5EventItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied, and the caller is left
    // to attach getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Example5EventItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself; an optional parent
    // is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.example_5_event_item_view, parent, false);
    // Attaching requires a non-null parent; with null here addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Example5EventItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each search, so a break leaves it naming the failed view. For example,
    // if the four airport text views exist but itemFlightDateText does not, id is
    // R.id.itemFlightDateText and the four views already found are dropped.
    missingId: {
      id = R.id.itemDepartureAirportCityText;
      TextView itemDepartureAirportCityText = ViewBindings.findChildViewById(rootView, id);
      if (itemDepartureAirportCityText == null) {
        break missingId;
      }

      id = R.id.itemDepartureAirportCodeText;
      TextView itemDepartureAirportCodeText = ViewBindings.findChildViewById(rootView, id);
      if (itemDepartureAirportCodeText == null) {
        break missingId;
      }

      id = R.id.itemDestinationAirportCityText;
      TextView itemDestinationAirportCityText = ViewBindings.findChildViewById(rootView, id);
      if (itemDestinationAirportCityText == null) {
        break missingId;
      }

      id = R.id.itemDestinationAirportCodeText;
      TextView itemDestinationAirportCodeText = ViewBindings.findChildViewById(rootView, id);
      if (itemDestinationAirportCodeText == null) {
        break missingId;
      }

      id = R.id.itemFlightDateText;
      TextView itemFlightDateText = ViewBindings.findChildViewById(rootView, id);
      if (itemFlightDateText == null) {
        break missingId;
      }

      // The view under this id must be a FrameLayout. If it has another class, the assignment
      // throws ClassCastException rather than the missing-view error; the same holds for every
      // typed lookup here.
      id = R.id.itemFlightDepartureImage;
      FrameLayout itemFlightDepartureImage = ViewBindings.findChildViewById(rootView, id);
      if (itemFlightDepartureImage == null) {
        break missingId;
      }

      id = R.id.itemFlightDepartureLayout;
      LinearLayout itemFlightDepartureLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemFlightDepartureLayout == null) {
        break missingId;
      }

      id = R.id.itemFlightDestinationImage;
      FrameLayout itemFlightDestinationImage = ViewBindings.findChildViewById(rootView, id);
      if (itemFlightDestinationImage == null) {
        break missingId;
      }

      id = R.id.itemFlightDestinationLayout;
      LinearLayout itemFlightDestinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemFlightDestinationLayout == null) {
        break missingId;
      }

      // Reached only once all nine lookups succeed. The cast also requires the root to be a
      // ConstraintLayout, otherwise ClassCastException is thrown.
      return new Example5EventItemViewBinding((ConstraintLayout) rootView,
          itemDepartureAirportCityText, itemDepartureAirportCodeText,
          itemDestinationAirportCityText, itemDestinationAirportCodeText, itemFlightDateText,
          itemFlightDepartureImage, itemFlightDepartureLayout, itemFlightDestinationImage,
          itemFlightDestinationLayout);
    }
    // Resolves the failing id to its package:id/entry name so the message shows a readable id
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing id makes both inflate overloads fail as well, since they return whatever bind
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
