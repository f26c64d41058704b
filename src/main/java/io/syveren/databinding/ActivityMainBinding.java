/*
 * Binds the activity_main view tree, rooted at a DrawerLayout, into final fields for its text,
 * image, container, navigation and nested loading views. Either inflate overload builds the tree
 * and forwards it to bind. bind checks eleven children in a fixed order and wraps the loading
 * child in its own binding. It stops at the first absent child with an exception naming that
 * resource. The private constructor runs only when all eleven are found, so every field of a built
 * instance is non-null.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_main, rooted at a DrawerLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as drawerLayout, because bind passes the root for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView desc;

  /**
   * Not searched for among the children: bind stores the root DrawerLayout here, so it always
   * equals getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView36;

  /**
   * Nested binding built by LayoutLoadingBinding.bind from the view found under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lySample;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final BottomNavigationView navBottom;

  @NonNull
  public final FrameLayout sideContainer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView appName,
      @NonNull TextView desc, @NonNull DrawerLayout drawerLayout, @NonNull ImageView imageView16,
      @NonNull ImageView imageView36, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lySample,
      @NonNull FrameLayout mainContainer, @NonNull TextView name,
      @NonNull BottomNavigationView navBottom, @NonNull FrameLayout sideContainer) {
    this.rootView = rootView;
    this.appName = appName;
    this.desc = desc;
    this.drawerLayout = drawerLayout;
    this.imageView16 = imageView16;
    this.imageView36 = imageView36;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lySample = lySample;
    this.mainContainer = mainContainer;
    this.name = name;
    this.navBottom = navBottom;
    this.sideContainer = sideContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout parameters during inflation. Attachment is done
    // by addView, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The root itself is taken as the drawer layout instead of being looked up, because
    // findChildViewById searches only the root's children and their descendants. A root of any
    // other type throws ClassCastException here, before any lookup runs.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // Each lookup first stores its resource id in id and leaves the block on null. For example, if
    // appName and desc are found but imageView16 is not, id is R.id.imageView16 when control
    // reaches the throw, and the later lookups never run.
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

      id = R.id.loading;
      // The include is fetched as a plain View and wrapped only after the null check, so a missing
      // include is reported as R.id.loading.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lySample;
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

      id = R.id.navBottom;
      BottomNavigationView navBottom = ViewBindings.findChildViewById(rootView, id);
      if (navBottom == null) {
        break missingId;
      }

      id = R.id.sideContainer;
      FrameLayout sideContainer = ViewBindings.findChildViewById(rootView, id);
      if (sideContainer == null) {
        break missingId;
      }

      // The root appears twice, once cast as rootView and once as the drawerLayout taken earlier.
      // The arguments must follow the constructor's parameter order, because several neighbours
      // share a type and a swap would still compile.
      return new ActivityMainBinding((DrawerLayout) rootView, appName, desc, drawerLayout,
          imageView16, imageView36, binding_loading, lyConstraint, lySample, mainContainer, name,
          navBottom, sideContainer);
    }
    // getResources().getResourceName returns the package:type/entry form of the missing id, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
