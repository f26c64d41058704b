/*
 * Gives typed access to the views of the fragment_dry_link_user_subscribe_list layout, so callers
 * need no ID lookups of their own. Callers either use an inflate method, which inflates the layout
 * and passes its root to bind, or call bind on a root that is already inflated. bind finds each of
 * the twenty-nine required children by ID and wraps the loading and toolbar children in their own
 * binding objects. Only then does it call the private constructor, so an instance exists only when
 * every reference was found. A missing view instead ends in a NullPointerException that names its
 * resource.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Final, with a private constructor, so the static inflate and bind methods are the only way to
 * get an instance.
 */
public final class FragmentDryLinkUserSubscribeListBinding implements ViewBinding {
  /**
   * The root passed to bind, after the cast to ConstraintLayout. It is private and is exposed only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCompleteDry;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView41;

  @NonNull
  public final ImageView imageView42;

  /**
   * A nested binding, not a View. bind finds the loading child as a plain View and wraps it with
   * LayoutLoadingBinding.bind, so the views inside it are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyCard;

  @NonNull
  public final ConstraintLayout lyHowSubscribe;

  @NonNull
  public final ConstraintLayout lyMyDry;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final LinearLayout lySubscribe;

  @NonNull
  public final ConstraintLayout lySubscribeChange;

  @NonNull
  public final RecyclerView rvProductList;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView165;

  @NonNull
  public final TextView textView167;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Like loading, this holds the LayoutToolbarBinding built from the toolbar child, not the child
   * view itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvBtnText;

  @NonNull
  public final TextView tvDryCount;

  @NonNull
  public final TextView tvDryMonthCount;

  @NonNull
  public final TextView tvDryMonthCountText;

  @NonNull
  public final TextView tvDryMonthPrice;

  @NonNull
  public final TextView tvDryMonthPriceText;

  @NonNull
  public final TextView tvTitleLabel;

  @NonNull
  public final View view29;

  /**
   * Only stores references; every null check happens in bind before this runs, which is what makes
   * the NonNull markings hold. Many parameters share a type (six TextViews in a row, five
   * ImageViews), so the argument order in bind must match this list exactly, because a swap would
   * still compile.
   */
  private FragmentDryLinkUserSubscribeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCompleteDry, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView41,
      @NonNull ImageView imageView42, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyCard, @NonNull ConstraintLayout lyHowSubscribe,
      @NonNull ConstraintLayout lyMyDry, @NonNull NestedScrollView lyScrollView,
      @NonNull LinearLayout lySubscribe, @NonNull ConstraintLayout lySubscribeChange,
      @NonNull RecyclerView rvProductList, @NonNull TextView textView1,
      @NonNull TextView textView121, @NonNull TextView textView165, @NonNull TextView textView167,
      @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvBtnText,
      @NonNull TextView tvDryCount, @NonNull TextView tvDryMonthCount,
      @NonNull TextView tvDryMonthCountText, @NonNull TextView tvDryMonthPrice,
      @NonNull TextView tvDryMonthPriceText, @NonNull TextView tvTitleLabel,
      @NonNull View view29) {
    this.rootView = rootView;
    this.btnCompleteDry = btnCompleteDry;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView41 = imageView41;
    this.imageView42 = imageView42;
    this.loading = loading;
    this.lyCard = lyCard;
    this.lyHowSubscribe = lyHowSubscribe;
    this.lyMyDry = lyMyDry;
    this.lyScrollView = lyScrollView;
    this.lySubscribe = lySubscribe;
    this.lySubscribeChange = lySubscribeChange;
    this.rvProductList = rvProductList;
    this.textView1 = textView1;
    this.textView121 = textView121;
    this.textView165 = textView165;
    this.textView167 = textView167;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.toolbar = toolbar;
    this.tvBtnText = tvBtnText;
    this.tvDryCount = tvDryCount;
    this.tvDryMonthCount = tvDryMonthCount;
    this.tvDryMonthCountText = tvDryMonthCountText;
    this.tvDryMonthPrice = tvDryMonthPrice;
    this.tvDryMonthPriceText = tvDryMonthPriceText;
    this.tvTitleLabel = tvTitleLabel;
    this.view29 = view29;
  }

  /**
   * The ViewBinding interface declares View here. Returning the narrower ConstraintLayout works
   * because bind already cast the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching. With no parent, the inflater has nothing to build the
   * root's layout params from, so they are not set until the view is added to some container.
   */
  @NonNull
  public static FragmentDryLinkUserSubscribeListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentDryLinkUserSubscribeListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching, so inflate returns the layout's own root
    // rather than parent. Passing parent still lets the root get layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_dry_link_user_subscribe_list, parent, false);
    // Attaching by hand after inflating keeps root pointing at the inflated view, which is the
    // view bind has to search.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any View, but the root must be a ConstraintLayout and must contain every required
   * child. No partly filled instance is ever returned.
   */
  @NonNull
  public static FragmentDryLinkUserSubscribeListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported in the exception below.
    int id;
    missingId: {
      // id is set before each lookup, not after it, so when a break fires it already holds the ID
      // that failed.
      id = R.id.btnCompleteDry;
      AppCompatButton btnCompleteDry = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteDry == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView41;
      ImageView imageView41 = ViewBindings.findChildViewById(rootView, id);
      if (imageView41 == null) {
        break missingId;
      }

      id = R.id.imageView42;
      ImageView imageView42 = ViewBindings.findChildViewById(rootView, id);
      if (imageView42 == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View and wrapped at once. The nested bind runs before any later
      // lookup here, so it is the next step after this null check.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCard;
      ConstraintLayout lyCard = ViewBindings.findChildViewById(rootView, id);
      if (lyCard == null) {
        break missingId;
      }

      id = R.id.lyHowSubscribe;
      ConstraintLayout lyHowSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (lyHowSubscribe == null) {
        break missingId;
      }

      id = R.id.lyMyDry;
      ConstraintLayout lyMyDry = ViewBindings.findChildViewById(rootView, id);
      if (lyMyDry == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lySubscribe;
      LinearLayout lySubscribe = ViewBindings.findChildViewById(rootView, id);
      if (lySubscribe == null) {
        break missingId;
      }

      id = R.id.lySubscribeChange;
      ConstraintLayout lySubscribeChange = ViewBindings.findChildViewById(rootView, id);
      if (lySubscribeChange == null) {
        break missingId;
      }

      id = R.id.rvProductList;
      RecyclerView rvProductList = ViewBindings.findChildViewById(rootView, id);
      if (rvProductList == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView121;
      TextView textView121 = ViewBindings.findChildViewById(rootView, id);
      if (textView121 == null) {
        break missingId;
      }

      id = R.id.textView165;
      TextView textView165 = ViewBindings.findChildViewById(rootView, id);
      if (textView165 == null) {
        break missingId;
      }

      id = R.id.textView167;
      TextView textView167 = ViewBindings.findChildViewById(rootView, id);
      if (textView167 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Handled the same way as loading: a plain View lookup, then wrapping by
      // LayoutToolbarBinding.bind before tvBtnText is searched for.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvBtnText;
      TextView tvBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnText == null) {
        break missingId;
      }

      // Example: if the layout lacks tvDryCount, the twenty-one lookups up to tvBtnText succeed,
      // id becomes R.id.tvDryCount, and the null check breaks. The method then throws with that
      // name, and the views already found are discarded.
      id = R.id.tvDryCount;
      TextView tvDryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDryCount == null) {
        break missingId;
      }

      id = R.id.tvDryMonthCount;
      TextView tvDryMonthCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDryMonthCount == null) {
        break missingId;
      }

      id = R.id.tvDryMonthCountText;
      TextView tvDryMonthCountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDryMonthCountText == null) {
        break missingId;
      }

      id = R.id.tvDryMonthPrice;
      TextView tvDryMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDryMonthPrice == null) {
        break missingId;
      }

      id = R.id.tvDryMonthPriceText;
      TextView tvDryMonthPriceText = ViewBindings.findChildViewById(rootView, id);
      if (tvDryMonthPriceText == null) {
        break missingId;
      }

      id = R.id.tvTitleLabel;
      TextView tvTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLabel == null) {
        break missingId;
      }

      id = R.id.view29;
      View view29 = ViewBindings.findChildViewById(rootView, id);
      if (view29 == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups returned non-null. The cast is checked only
      // here, so a root of another type fails with ClassCastException rather than the missing-view
      // message, and only after every lookup has passed.
      return new FragmentDryLinkUserSubscribeListBinding((ConstraintLayout) rootView,
          btnCompleteDry, imageView1, imageView2, imageView3, imageView41, imageView42,
          binding_loading, lyCard, lyHowSubscribe, lyMyDry, lyScrollView, lySubscribe,
          lySubscribeChange, rvProductList, textView1, textView121, textView165, textView167,
          textView2, textView3, binding_toolbar, tvBtnText, tvDryCount, tvDryMonthCount,
          tvDryMonthCountText, tvDryMonthPrice, tvDryMonthPriceText, tvTitleLabel, view29);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message says which view was absent rather than giving a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
