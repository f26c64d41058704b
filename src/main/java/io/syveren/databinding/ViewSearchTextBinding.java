/*
 * Binds the view_search_text layout, a ConstraintLayout root holding a text field and two images.
 * inflate builds the tree detached, adds it to parent only when asked, and passes the root to
 * bind. bind looks up the three children in order and throws naming the first absent one. Only
 * after that does it cast the root into lyConstraint, the same instance that getRoot returns.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewSearchTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTextSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewSearchTextBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etTextSearch,
      @NonNull ImageView ivClear, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.etTextSearch = etTextSearch;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only takes layout params from parent; the view is
    // attached separately below.
    View root = inflater.inflate(R.layout.view_search_text, parent, false);
    // This branch dereferences parent, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run etTextSearch, ivClear, then ivSearch; e.g. if etTextSearch is found and ivClear
    // is not, the break leaves id at R.id.ivClear and ivSearch is never searched.
    missingId: {
      id = R.id.etTextSearch;
      EditText etTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTextSearch == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Because this cast follows the three lookups, a missing child is reported before a wrong
      // root type is detected, which would then throw ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      return new ViewSearchTextBinding((ConstraintLayout) rootView, etTextSearch, ivClear, ivSearch,
          lyConstraint);
    }
    // Maps the id left by the failing lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
