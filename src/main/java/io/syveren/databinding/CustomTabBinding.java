/*
 * Binds the custom_tab layout, whose whole content is a single TextView root. bind checks the root
 * for null and casts it, so customTab and getRoot return the same object, and no child lookup
 * takes place.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.syveren.R;

public final class CustomTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView customTab;

  private CustomTabBinding(@NonNull TextView rootView, @NonNull TextView customTab) {
    this.rootView = rootView;
    this.customTab = customTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only guard against a null root, and
    // the message names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView.
    TextView customTab = (TextView) rootView;

    return new CustomTabBinding((TextView) rootView, customTab);
  }
}
