/*
 * Binds the views of the fragment_dry_link_user_search_zone_list layout (checkboxes, images, a
 * ViewPager2, a scroll view, a list, text views and three included layouts) to typed final fields.
 * inflate turns the layout resource into views and passes the root to bind, and callers that
 * already hold an inflated root call bind directly. bind resolves each required id in a fixed
 * order, wraps the loading, empty-message and toolbar includes in their own binding classes, and
 * throws a NullPointerException naming the first id it cannot find. A returned instance therefore
 * has every field set, and it keeps no other state.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class FragmentDryLinkUserSearchZoneListBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as lyRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbHeaderBtn;

  @NonNull
  public final CheckBox icMap;

  @NonNull
  public final ImageView imageView29;

  @NonNull
  public final ImageView ivImageSet;

  /**
   * Binding of the included loading layout, not a view; lyEmptyMassage and toolbar are also
   * binding objects, and their inner views are reached through them.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final ConstraintLayout lyImageBanner;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final ConstraintLayout lyLocationChange;

  @NonNull
  public final ConstraintLayout lyMap;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout lyRoot;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView107;

  @NonNull
  public final TextView textView137;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so widget-specific methods need a cast by the caller.
   */
  @NonNull
  public final View view23;

  @NonNull
  public final ViewPager2 vpImageSet;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private FragmentDryLinkUserSearchZoneListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbHeaderBtn, @NonNull CheckBox icMap, @NonNull ImageView imageView29,
      @NonNull ImageView ivImageSet, @NonNull LayoutLoadingBinding loading,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull ConstraintLayout lyImageBanner,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull ConstraintLayout lyLocationChange,
      @NonNull ConstraintLayout lyMap, @NonNull SwipeRefreshLayout lyRefresh,
      @NonNull ConstraintLayout lyRoot, @NonNull NestedScrollView lyScrollView,
      @NonNull RecyclerView rvList, @NonNull TextView textView107, @NonNull TextView textView137,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvAddress,
      @NonNull TextView tvImageSetCnt, @NonNull TextView tvTitle, @NonNull View view23,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.cbHeaderBtn = cbHeaderBtn;
    this.icMap = icMap;
    this.imageView29 = imageView29;
    this.ivImageSet = ivImageSet;
    this.loading = loading;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyImageBanner = lyImageBanner;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyLocationChange = lyLocationChange;
    this.lyMap = lyMap;
    this.lyRefresh = lyRefresh;
    this.lyRoot = lyRoot;
    this.lyScrollView = lyScrollView;
    this.rvList = rvList;
    this.textView107 = textView107;
    this.textView137 = textView137;
    this.toolbar = toolbar;
    this.tvAddress = tvAddress;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvTitle = tvTitle;
    this.view23 = view23;
    this.vpImageSet = vpImageSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDryLinkUserSearchZoneListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDryLinkUserSearchZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps attachment below, where it happens only on request; a given parent
    // still supplies layout params for the root. With attachToParent true and a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dry_link_user_search_zone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDryLinkUserSearchZoneListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so a break out of this block leaves id naming the view
    // that was not found. The order of lookups decides which id is reported when several are
    // absent: cbHeaderBtn is checked first and vpImageSet last.
    missingId: {
      id = R.id.cbHeaderBtn;
      CheckBox cbHeaderBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderBtn == null) {
        break missingId;
      }

      id = R.id.icMap;
      CheckBox icMap = ViewBindings.findChildViewById(rootView, id);
      if (icMap == null) {
        break missingId;
      }

      id = R.id.imageView29;
      ImageView imageView29 = ViewBindings.findChildViewById(rootView, id);
      if (imageView29 == null) {
        break missingId;
      }

      id = R.id.ivImageSet;
      ImageView ivImageSet = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSet == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The include is found as a plain View and then wrapped, and LayoutLoadingBinding.bind can
      // throw on its own missing children even after this id is found.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyImageBanner;
      ConstraintLayout lyImageBanner = ViewBindings.findChildViewById(rootView, id);
      if (lyImageBanner == null) {
        break missingId;
      }

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyLocationChange;
      ConstraintLayout lyLocationChange = ViewBindings.findChildViewById(rootView, id);
      if (lyLocationChange == null) {
        break missingId;
      }

      id = R.id.lyMap;
      ConstraintLayout lyMap = ViewBindings.findChildViewById(rootView, id);
      if (lyMap == null) {
        break missingId;
      }

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      // The root carries this id, and it is taken by a cast, not by a child lookup, so no null
      // check is needed. The cast throws ClassCastException if the root is not a ConstraintLayout,
      // before any later lookup runs.
      ConstraintLayout lyRoot = (ConstraintLayout) rootView;

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView107;
      TextView textView107 = ViewBindings.findChildViewById(rootView, id);
      if (textView107 == null) {
        break missingId;
      }

      id = R.id.textView137;
      TextView textView137 = ViewBindings.findChildViewById(rootView, id);
      if (textView137 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Same wrapping as loading: the toolbar include becomes a LayoutToolbarBinding, which may
      // throw for its own children.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view23;
      View view23 = ViewBindings.findChildViewById(rootView, id);
      if (view23 == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // Every local here is non-null, because each null led to a break instead. rootView is cast
      // again for the root field, so rootView and lyRoot hold one object.
      return new FragmentDryLinkUserSearchZoneListBinding((ConstraintLayout) rootView, cbHeaderBtn,
          icMap, imageView29, ivImageSet, binding_loading, binding_lyEmptyMassage, lyImageBanner,
          lyImageSetViewPager, lyLocationChange, lyMap, lyRefresh, lyRoot, lyScrollView, rvList,
          textView107, textView137, binding_toolbar, tvAddress, tvImageSetCnt, tvTitle, view23,
          vpImageSet);
    }
    // Reached only through a break. For example, if tvAddress is missing, id holds R.id.tvAddress
    // and the message ends in its resource name, of the form package:id/tvAddress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
