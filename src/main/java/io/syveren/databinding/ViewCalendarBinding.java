/*
 * Binds view_calendar, under a ConstraintLayout root, to thirteen public fields. They are a
 * CalendarView from the calendarview library, three ImageViews, three TextViews, two
 * RecyclerViews, a button, two ConstraintLayouts (one of which is the root itself) and a nested
 * binding for the view found at R.id.loading. bind resolves the children in a fixed order, binds
 * that loading view with LayoutLoadingBinding, and only then constructs the instance. The first
 * missing ID aborts with a NullPointerException naming it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.kizitonwose.calendarview.CalendarView;

import io.syveren.R;

/**
 * Holds typed references to the views of view_calendar, rooted at a ConstraintLayout.
 */
public final class ViewCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAll;

  @NonNull
  public final TextView calendarDayText;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView exFiveMonthYearText;

  @NonNull
  public final ImageView exFiveNextMonthImage;

  @NonNull
  public final ImageView exFivePreviousMonthImage;

  @NonNull
  public final ImageView imageView23;

  /**
   * This is the result of LayoutLoadingBinding.bind on the view found under R.id.loading. Views
   * inside that layout are reached through this object, not through fields of this class.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyCircleBtnCreate;

  /**
   * Refers to the same object as the root, because bind fills it by casting rootView rather than
   * by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvCount;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvToday;

  private ViewCalendarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnAll,
      @NonNull TextView calendarDayText, @NonNull CalendarView calendarView,
      @NonNull TextView exFiveMonthYearText, @NonNull ImageView exFiveNextMonthImage,
      @NonNull ImageView exFivePreviousMonthImage, @NonNull ImageView imageView23,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyCircleBtnCreate,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView rvCount,
      @NonNull RecyclerView rvList, @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.calendarDayText = calendarDayText;
    this.calendarView = calendarView;
    this.exFiveMonthYearText = exFiveMonthYearText;
    this.exFiveNextMonthImage = exFiveNextMonthImage;
    this.exFivePreviousMonthImage = exFivePreviousMonthImage;
    this.imageView23 = imageView23;
    this.loading = loading;
    this.lyCircleBtnCreate = lyCircleBtnCreate;
    this.lyConstraint = lyConstraint;
    this.rvCount = rvCount;
    this.rvList = rvList;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached but with the parent's layout parameters. addView attaches it
    // only on request, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.view_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarBinding bind(@NonNull View rootView) {
    // The root is cast first because findChildViewById looks only below the root and cannot return
    // the root itself. A root of another type fails here with a ClassCastException before any
    // child is checked.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    // id holds the ID being looked up so the error path can name it. For example, if every view up
    // to imageView23 is found but R.id.loading is absent, id is R.id.loading when the block is
    // left.
    int id;
    missingId: {
      id = R.id.btnAll;
      AppCompatButton btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.calendarDayText;
      TextView calendarDayText = ViewBindings.findChildViewById(rootView, id);
      if (calendarDayText == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.exFiveMonthYearText;
      TextView exFiveMonthYearText = ViewBindings.findChildViewById(rootView, id);
      if (exFiveMonthYearText == null) {
        break missingId;
      }

      id = R.id.exFiveNextMonthImage;
      ImageView exFiveNextMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (exFiveNextMonthImage == null) {
        break missingId;
      }

      id = R.id.exFivePreviousMonthImage;
      ImageView exFivePreviousMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (exFivePreviousMonthImage == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.loading;
      // The loading view is looked up as a plain View and null-checked before the nested bind, so
      // a missing view at R.id.loading is reported under this ID.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Any exception thrown by this call propagates out of bind directly, without passing through
      // the missingId block.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCircleBtnCreate;
      ConstraintLayout lyCircleBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (lyCircleBtnCreate == null) {
        break missingId;
      }

      id = R.id.rvCount;
      RecyclerView rvCount = ViewBindings.findChildViewById(rootView, id);
      if (rvCount == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and lyConstraint and the cast rootView
      // are the same instance.
      return new ViewCalendarBinding((ConstraintLayout) rootView, btnAll, calendarDayText,
          calendarView, exFiveMonthYearText, exFiveNextMonthImage, exFivePreviousMonthImage,
          imageView23, binding_loading, lyCircleBtnCreate, lyConstraint, rvCount, rvList, tvToday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
