/*
 * Gives typed access to the view_product_variants_item layout: a title row with a title, a
 * required label, a max-count label and an up/down icon, a RadioGroup and a plain View named
 * view15, all under a LinearLayout root. inflate builds the views from the layout, and bind turns
 * a root into a holder. bind resolves seven ids in order and throws a NullPointerException naming
 * the first one that resolves to nothing.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewProductVariantsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivUpDown;

  /**
   * Not a distinct child: bind stores the root LinearLayout here as well as in rootView.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  /**
   * Looked up by id, so it is a separate LinearLayout inside the root.
   */
  @NonNull
  public final LinearLayout lyTitle;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView tvMaxCount;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so a widget of any type with this id passes the lookup without a
   * ClassCastException.
   */
  @NonNull
  public final View view15;

  private ViewProductVariantsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivUpDown, @NonNull LinearLayout lyConstraint,
      @NonNull LinearLayout lyTitle, @NonNull RadioGroup radioGroup, @NonNull TextView tvMaxCount,
      @NonNull TextView tvRequired, @NonNull TextView tvTitle, @NonNull View view15) {
    this.rootView = rootView;
    this.ivUpDown = ivUpDown;
    this.lyConstraint = lyConstraint;
    this.lyTitle = lyTitle;
    this.radioGroup = radioGroup;
    this.tvMaxCount = tvMaxCount;
    this.tvRequired = tvRequired;
    this.tvTitle = tvTitle;
    this.view15 = view15;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProductVariantsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProductVariantsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding is done separately so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.view_product_variants_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProductVariantsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id just before its search, so the break leaves the failing id behind.
    // With lyTitle and view15 both absent, lyTitle is reported, because it is checked earlier.
    missingId: {
      id = R.id.ivUpDown;
      ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
      if (ivUpDown == null) {
        break missingId;
      }

      // Throws ClassCastException, not the NullPointerException below, if the given root is not a
      // LinearLayout.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lyTitle;
      LinearLayout lyTitle = ViewBindings.findChildViewById(rootView, id);
      if (lyTitle == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.tvMaxCount;
      TextView tvMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCount == null) {
        break missingId;
      }

      id = R.id.tvRequired;
      TextView tvRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvRequired == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view15;
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      return new ViewProductVariantsItemBinding((LinearLayout) rootView, ivUpDown, lyConstraint,
          lyTitle, radioGroup, tvMaxCount, tvRequired, tvTitle, view15);
    }
    // Converts the numeric id of the missing child into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
