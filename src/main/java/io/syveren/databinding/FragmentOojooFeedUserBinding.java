/*
 * Holds typed references to the views of the fragment_oojoo_feed_user layout, so calling code can
 * read fields instead of calling findViewById. Both inflate overloads inflate the layout and pass
 * its root to bind. Bind looks up each view, wraps the two nested layouts, loading and toolbar, in
 * their own bindings, and passes everything to the private constructor. An object is built only
 * when every listed view is found; otherwise bind throws, so no half-filled binding ever exists.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * All fields are final and set once in the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class FragmentOojooFeedUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreateOojoo;

  @NonNull
  public final ImageView ivCreateFeed;

  @NonNull
  public final ImageView ivPush;

  @NonNull
  public final ImageView ivPushBadge;

  /**
   * A wrapper, not a raw view: bind finds the view with R.id.loading and passes it to
   * LayoutLoadingBinding.bind, whose own loading field is that same view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyEmpty;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvDiaryCategoryList;

  @NonNull
  public final RecyclerView rvGroupCategoryList;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  /**
   * Like loading, this holds the binding returned by LayoutToolbarBinding.bind for the view with
   * R.id.toolbar, not the view itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final View view7;

  private FragmentOojooFeedUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreateOojoo, @NonNull ImageView ivCreateFeed,
      @NonNull ImageView ivPush, @NonNull ImageView ivPushBadge, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyEmpty, @NonNull NestedScrollView lyScrollView,
      @NonNull RecyclerView rvDiaryCategoryList, @NonNull RecyclerView rvGroupCategoryList,
      @NonNull RecyclerView rvList, @NonNull TextView textView121, @NonNull TextView textView15,
      @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView textView18,
      @NonNull LayoutToolbarBinding toolbar, @NonNull View view7) {
    this.rootView = rootView;
    this.btnCreateOojoo = btnCreateOojoo;
    this.ivCreateFeed = ivCreateFeed;
    this.ivPush = ivPush;
    this.ivPushBadge = ivPushBadge;
    this.loading = loading;
    this.lyEmpty = lyEmpty;
    this.lyScrollView = lyScrollView;
    this.rvDiaryCategoryList = rvDiaryCategoryList;
    this.rvGroupCategoryList = rvGroupCategoryList;
    this.rvList = rvList;
    this.textView121 = textView121;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.toolbar = toolbar;
    this.view7 = view7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOojooFeedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater ignores the layout-parameter attributes on the layout's
    // root, so use the three-argument overload when the future parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOojooFeedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root and not the parent,
    // while a non-null parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_oojoo_feed_user, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOojooFeedUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching. A null result breaks out of this labeled
    // block with id still holding that ID, and the code after the block reports it. Lookups run in
    // a fixed order, so only the first absent view is named: if ivPush and rvList were both
    // missing, id would be R.id.ivPush.
    missingId: {
      id = R.id.btnCreateOojoo;
      // findChildViewById returns a generic type, so a view that has this ID but is not an
      // AppCompatButton makes this assignment throw ClassCastException instead of reaching the
      // break.
      AppCompatButton btnCreateOojoo = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateOojoo == null) {
        break missingId;
      }

      id = R.id.ivCreateFeed;
      ImageView ivCreateFeed = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateFeed == null) {
        break missingId;
      }

      id = R.id.ivPush;
      ImageView ivPush = ViewBindings.findChildViewById(rootView, id);
      if (ivPush == null) {
        break missingId;
      }

      id = R.id.ivPushBadge;
      ImageView ivPushBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivPushBadge == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because it is handed straight to LayoutLoadingBinding.bind. That
      // method casts it to ConstraintLayout and requires a progressBar child, so it can throw on
      // its own.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyEmpty;
      ConstraintLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyEmpty == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvDiaryCategoryList;
      RecyclerView rvDiaryCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvDiaryCategoryList == null) {
        break missingId;
      }

      id = R.id.rvGroupCategoryList;
      RecyclerView rvGroupCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupCategoryList == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView121;
      TextView textView121 = ViewBindings.findChildViewById(rootView, id);
      if (textView121 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the cast requires the layout's root to be
      // a ConstraintLayout, or ClassCastException is thrown here.
      return new FragmentOojooFeedUserBinding((ConstraintLayout) rootView, btnCreateOojoo,
          ivCreateFeed, ivPush, ivPushBadge, binding_loading, lyEmpty, lyScrollView,
          rvDiaryCategoryList, rvGroupCategoryList, rvList, textView121, textView15, textView16,
          textView17, textView18, binding_toolbar, view7);
    }
    // Runs only after a break, so id is the missing view's ID; getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning, means every @NonNull field of a returned binding holds
    // a real view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
