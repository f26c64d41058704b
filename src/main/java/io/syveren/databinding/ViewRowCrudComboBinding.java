/*
 * Binds the view_row_crud_combo layout: a LinearLayout root, also exposed as lyCombo, holding an
 * ImageView, a nested LinearLayout, a Spinner and a TextView, each found by id. bind checks them
 * in a fixed order and throws a NullPointerException naming the first one missing. Only after all
 * four are found does it build the binding through the private constructor.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudComboBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivComboAllow;

  /**
   * Same object as rootView, taken from the cast in bind, while lyTextCombo is a separate
   * descendant found by id.
   */
  @NonNull
  public final LinearLayout lyCombo;

  @NonNull
  public final LinearLayout lyTextCombo;

  @NonNull
  public final Spinner spCombo;

  @NonNull
  public final TextView tvSpCombo;

  private ViewRowCrudComboBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivComboAllow,
      @NonNull LinearLayout lyCombo, @NonNull LinearLayout lyTextCombo, @NonNull Spinner spCombo,
      @NonNull TextView tvSpCombo) {
    this.rootView = rootView;
    this.ivComboAllow = ivComboAllow;
    this.lyCombo = lyCombo;
    this.lyTextCombo = lyTextCombo;
    this.spCombo = spCombo;
    this.tvSpCombo = tvSpCombo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudComboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_row_crud_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudComboBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The steps run in this order: ivComboAllow, then the root cast, then lyTextCombo, spCombo
      // and tvSpCombo. Each id is assigned first so that a break reports it.
      id = R.id.ivComboAllow;
      ImageView ivComboAllow = ViewBindings.findChildViewById(rootView, id);
      if (ivComboAllow == null) {
        break missingId;
      }

      // This cast sits between lookups, so a non-LinearLayout root throws ClassCastException only
      // after ivComboAllow was found.
      LinearLayout lyCombo = (LinearLayout) rootView;

      id = R.id.lyTextCombo;
      LinearLayout lyTextCombo = ViewBindings.findChildViewById(rootView, id);
      if (lyTextCombo == null) {
        break missingId;
      }

      id = R.id.spCombo;
      Spinner spCombo = ViewBindings.findChildViewById(rootView, id);
      if (spCombo == null) {
        break missingId;
      }

      id = R.id.tvSpCombo;
      TextView tvSpCombo = ViewBindings.findChildViewById(rootView, id);
      if (tvSpCombo == null) {
        break missingId;
      }

      return new ViewRowCrudComboBinding((LinearLayout) rootView, ivComboAllow, lyCombo,
          lyTextCombo, spCombo, tvSpCombo);
    }
    // Example: if ivComboAllow and lyTextCombo exist but spCombo does not, the block exits with id
    // equal to R.id.spCombo, and later ids such as tvSpCombo are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
