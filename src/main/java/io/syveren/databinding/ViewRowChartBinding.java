/*
 * Binds the view_row_chart layout: it inflates the layout or takes an existing root, finds nine
 * chart views by id and keeps typed references to them with the root. Both inflate overloads end
 * in bind, the only caller of the private constructor, so an instance exists only when every view
 * was found. A missing view stops binding with a NullPointerException naming its resource, and a
 * root that is not a ConstraintLayout fails the cast with a ClassCastException.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.charts.ScatterChart;

import io.syveren.R;

public final class ViewRowChartBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; bind puts the same object here and in
   * lyConstraint.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final BubbleChart bubbleChart;

  @NonNull
  public final CandleStickChart candleStickChart;

  @NonNull
  public final CombinedChart combinedChart;

  @NonNull
  public final HorizontalBarChart horizontalBarChart;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final RadarChart radarChart;

  @NonNull
  public final ScatterChart scatterChart;

  private ViewRowChartBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart barChart,
      @NonNull BubbleChart bubbleChart, @NonNull CandleStickChart candleStickChart,
      @NonNull CombinedChart combinedChart, @NonNull HorizontalBarChart horizontalBarChart,
      @NonNull LineChart lineChart, @NonNull ConstraintLayout lyConstraint,
      @NonNull PieChart pieChart, @NonNull RadarChart radarChart,
      @NonNull ScatterChart scatterChart) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.bubbleChart = bubbleChart;
    this.candleStickChart = candleStickChart;
    this.combinedChart = combinedChart;
    this.horizontalBarChart = horizontalBarChart;
    this.lineChart = lineChart;
    this.lyConstraint = lyConstraint;
    this.pieChart = pieChart;
    this.radarChart = radarChart;
    this.scatterChart = scatterChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns this layout's root rather than parent. A non-null
    // parent still gives the root layout params that fit that parent, and any attaching is done by
    // the addView below.
    View root = inflater.inflate(R.layout.view_row_chart, parent, false);
    // A true value requires a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowChartBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block with id holding the id just tried, which is the view that was
    // not found; the code after the block turns it into the exception.
    missingId: {
      // Each id is assigned before its lookup, so a break reports this view and not the one before
      // it.
      id = R.id.barChart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.bubbleChart;
      BubbleChart bubbleChart = ViewBindings.findChildViewById(rootView, id);
      if (bubbleChart == null) {
        break missingId;
      }

      id = R.id.candleStickChart;
      CandleStickChart candleStickChart = ViewBindings.findChildViewById(rootView, id);
      if (candleStickChart == null) {
        break missingId;
      }

      id = R.id.combinedChart;
      CombinedChart combinedChart = ViewBindings.findChildViewById(rootView, id);
      if (combinedChart == null) {
        break missingId;
      }

      id = R.id.horizontalBarChart;
      HorizontalBarChart horizontalBarChart = ViewBindings.findChildViewById(rootView, id);
      if (horizontalBarChart == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      // There is no lookup here: the root itself is lyConstraint, so this step cannot break, and
      // only a root of the wrong type fails.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.pieChart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.radarChart;
      RadarChart radarChart = ViewBindings.findChildViewById(rootView, id);
      if (radarChart == null) {
        break missingId;
      }

      id = R.id.scatterChart;
      ScatterChart scatterChart = ViewBindings.findChildViewById(rootView, id);
      if (scatterChart == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new ViewRowChartBinding((ConstraintLayout) rootView, barChart, bubbleChart,
          candleStickChart, combinedChart, horizontalBarChart, lineChart, lyConstraint, pieChart,
          radarChart, scatterChart);
    }
    // Example: if barChart is found but bubbleChart is not, id still equals R.id.bubbleChart, and
    // getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
