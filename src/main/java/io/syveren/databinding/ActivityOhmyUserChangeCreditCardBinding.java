/*
 * Holds the views of R.layout.activity_ohmy_user_change_credit_card in final fields: a
 * RecyclerView, two text views, the root ConstraintLayout, and the included loading and toolbar
 * layouts as their own bindings. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each child by id in alphabetical order of id name and throws at the first one
 * missing. The private constructor runs only after every lookup has succeeded.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityOhmyUserChangeCreditCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * The root itself: bind casts rootView rather than searching the children, so this is the same
   * object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvCreateCard;

  /**
   * Called only from bind once all lookups are non-null.
   */
  private ActivityOhmyUserChangeCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView rvList, @NonNull TextView textView50,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvCreateCard) {
    this.rootView = rootView;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
    this.textView50 = textView50;
    this.toolbar = toolbar;
    this.tvCreateCard = tvCreateCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyUserChangeCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyUserChangeCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below, and only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_ohmy_user_change_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyUserChangeCreditCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // On a break, id still holds the lookup that came back null.
    missingId: {
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // Sits between lookups but sets no id, so a failure after it still reports the real missing
      // view.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView50;
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvCreateCard;
      TextView tvCreateCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCard == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast fails with a ClassCastException; the
      // earlier cast for lyConstraint would already have failed the same way.
      return new ActivityOhmyUserChangeCreditCardBinding((ConstraintLayout) rootView, binding_loading,
          lyConstraint, rvList, textView50, binding_toolbar, tvCreateCard);
    }
    // For example, if rvList is absent, the break leaves id as R.id.rvList, and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
