/*
 * Binds the view_dry_link_ad_image_banner layout, rooted in a ConstraintLayout, to an ImageView, a
 * nested ConstraintLayout and two TextViews. Both inflate overloads inflate the layout and
 * delegate to bind, which also accepts a root inflated elsewhere. bind finds each child by id and
 * throws on the first one missing, so a returned instance always has all four views.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewDryLinkAdImageBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageBanner;

  @NonNull
  public final ConstraintLayout lyEmptyMassage;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView52;

  private ViewDryLinkAdImageBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageBanner, @NonNull ConstraintLayout lyEmptyMassage,
      @NonNull TextView textView28, @NonNull TextView textView52) {
    this.rootView = rootView;
    this.ivImageBanner = ivImageBanner;
    this.lyEmptyMassage = lyEmptyMassage;
    this.textView28 = textView28;
    this.textView52 = textView52;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkAdImageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkAdImageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflated root is what gets returned. The explicit addView below
    // attaches it only when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.view_dry_link_ad_image_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkAdImageBannerBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // Lookups run as ivImageBanner, lyEmptyMassage, textView28, textView52, and id is set before
    // each one. If textView28 and textView52 are both absent, the error names only textView28.
    missingId: {
      id = R.id.ivImageBanner;
      ImageView ivImageBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivImageBanner == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      ConstraintLayout lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView52;
      TextView textView52 = ViewBindings.findChildViewById(rootView, id);
      if (textView52 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a ConstraintLayout for this
      // cast.
      return new ViewDryLinkAdImageBannerBinding((ConstraintLayout) rootView, ivImageBanner,
          lyEmptyMassage, textView28, textView52);
    }
    // getResourceName turns the stored id back into a readable name, so a missing lyEmptyMassage
    // gives Missing required view with ID: package:id/lyEmptyMassage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
