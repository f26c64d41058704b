/*
 * Binds the activity_ohmy_basic view tree, rooted at a ConstraintLayout, to seven child views:
 * three text views, two image views, a ConstraintLayout and a FrameLayout container. inflate
 * builds the tree and forwards it to bind. bind finds each child under the root in a fixed order
 * and returns a fully populated holder, or throws on the first id it cannot find.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_ohmy_basic, rooted at a ConstraintLayout.
 */
public final class ActivityOhmyBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ConstraintLayout lySample;

  /**
   * A FrameLayout exposed as a container. This class only holds the reference and adds no children
   * to it.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView name;

  /**
   * Private, so instances come only from bind, which reaches this call only after every argument
   * has been found non-null.
   */
  private ActivityOhmyBasicBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull TextView desc, @NonNull ImageView imageView16, @NonNull ImageView imageView36,
      @NonNull ConstraintLayout lySample, @NonNull FrameLayout mainContainer,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.appName = appName;
    this.desc = desc;
    this.imageView16 = imageView16;
    this.imageView36 = imageView36;
    this.lySample = lySample;
    this.mainContainer = mainContainer;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the parent only sets layout parameters. addView
    // attaches afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ohmy_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyBasicBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id before searching, so a break leaves id naming the missing view.
    // For example, if lySample is absent, mainContainer and name are never searched.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.lySample;
      // Typed as ConstraintLayout. Because the lookup's result type is inferred, a different view
      // class under R.id.lySample throws ClassCastException here rather than taking the null
      // branch.
      ConstraintLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes all seven lookups but fails this cast with
      // ClassCastException.
      return new ActivityOhmyBasicBinding((ConstraintLayout) rootView, appName, desc, imageView16,
          imageView36, lySample, mainContainer, name);
    }
    // The message uses the full package:type/entry resource name of the id held at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
