/*
 * Binds the activity_ohmyapp_name_change view tree: a button, a text input, three text views, and
 * two includes wrapped as nested loading and toolbar bindings. inflate creates the tree and passes
 * it to bind. bind looks up seven children in order and turns each include into its own binding
 * when it reaches it. It either returns a complete holder or throws naming the first absent id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_ohmyapp_name_change, rooted at a ConstraintLayout.
 */
public final class ActivityOhmyappNameChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button4;

  @NonNull
  public final EditText editTextTextPersonName;

  /**
   * Nested binding built by LayoutLoadingBinding.bind from the view under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView43;

  /**
   * Nested binding built by LayoutToolbarBinding.bind from the view under R.id.toolbar, so toolbar
   * views are reached through its own fields.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, after all seven children have been found and both
   * includes wrapped.
   */
  private ActivityOhmyappNameChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button4, @NonNull EditText editTextTextPersonName,
      @NonNull LayoutLoadingBinding loading, @NonNull TextView textView39,
      @NonNull TextView textView40, @NonNull TextView textView43,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.button4 = button4;
    this.editTextTextPersonName = editTextTextPersonName;
    this.loading = loading;
    this.textView39 = textView39;
    this.textView40 = textView40;
    this.textView43 = textView43;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyappNameChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyappNameChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation. Attachment is done by addView, so
    // a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_ohmyapp_name_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyappNameChangeBinding bind(@NonNull View rootView) {
    int id;
    // If the loading include is missing, id is R.id.loading at the break.
    // LayoutLoadingBinding.bind is never called, and the three text views and the toolbar are not
    // searched.
    missingId: {
      id = R.id.button4;
      AppCompatButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.editTextTextPersonName;
      EditText editTextTextPersonName = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextPersonName == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View so the null check can report R.id.loading before
      // LayoutLoadingBinding.bind is called.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView39;
      TextView textView39 = ViewBindings.findChildViewById(rootView, id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar include is the last lookup, so a missing toolbar is reported only after every
      // other child has been found and the loading binding built.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // A root that is not a ConstraintLayout can pass every lookup but fails this cast with
      // ClassCastException, after both nested bindings were already built.
      return new ActivityOhmyappNameChangeBinding((ConstraintLayout) rootView, button4,
          editTextTextPersonName, binding_loading, textView39, textView40, textView43,
          binding_toolbar);
    }
    // id holds the resource that broke out of the block, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
