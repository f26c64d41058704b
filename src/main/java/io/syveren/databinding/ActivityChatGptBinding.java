/*
 * Gives typed access to the views of the activity_chat_gpt layout. Both inflate methods end in
 * bind, which finds each required child by id, wraps the loading, loadingProgress, lyEmptyMassage
 * and toolbar views in their own binding classes, and passes everything to the private
 * constructor. Every field is final and set once, so the references a caller reads never change
 * after binding. A missing child stops binding with an exception naming its id, so no field is
 * ever left null.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, because the constructor is private; inflate is a convenience that
 * creates the root view and then delegates to bind.
 */
public final class ActivityChatGptBinding implements ViewBinding {
  /**
   * Holds the same object that bind received and cast, and getRoot hands it back.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivImageSend;

  @NonNull
  public final ImageView ivSend;

  /**
   * Exposes the included layout's binding object rather than the raw View, so callers reach that
   * layout's children through it.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutLoadingProgessBinding loadingProgress;

  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final ConstraintLayout lyMessage;

  @NonNull
  public final ConstraintLayout lyText;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view323;

  /**
   * Parameters are positional and several share a type, so swapping two ConstraintLayout or
   * RecyclerView arguments would still compile but would bind the wrong views.
   */
  private ActivityChatGptBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etMessage,
      @NonNull ImageView ivImageSend, @NonNull ImageView ivSend,
      @NonNull LayoutLoadingBinding loading, @NonNull LayoutLoadingProgessBinding loadingProgress,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull ConstraintLayout lyMessage,
      @NonNull ConstraintLayout lyText, @NonNull RecyclerView rvImage,
      @NonNull RecyclerView rvList, @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvTitle,
      @NonNull View view323) {
    this.rootView = rootView;
    this.etMessage = etMessage;
    this.ivImageSend = ivImageSend;
    this.ivSend = ivSend;
    this.loading = loading;
    this.loadingProgress = loadingProgress;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyMessage = lyMessage;
    this.lyText = lyText;
    this.rvImage = rvImage;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.view323 = view323;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers get the typed
   * root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatGptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatGptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params from the parent
    // without adding the view; attaching is then done by hand. If attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_chat_gpt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatGptBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.etMessage;
      // The variable's type sets what the generic lookup returns, so a view with this id that is
      // not an EditText fails the assignment with ClassCastException instead of taking the
      // missing-view path.
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivImageSend;
      ImageView ivImageSend = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSend == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Binding happens only after the null check, so the nested bind always receives a found
      // view.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.loadingProgress;
      View loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }
      LayoutLoadingProgessBinding binding_loadingProgress = LayoutLoadingProgessBinding.bind(loadingProgress);

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyMessage;
      ConstraintLayout lyMessage = ViewBindings.findChildViewById(rootView, id);
      if (lyMessage == null) {
        break missingId;
      }

      id = R.id.lyText;
      ConstraintLayout lyText = ViewBindings.findChildViewById(rootView, id);
      if (lyText == null) {
        break missingId;
      }

      id = R.id.rvImage;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view323;
      View view323 = ViewBindings.findChildViewById(rootView, id);
      if (view323 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityChatGptBinding((ConstraintLayout) rootView, etMessage, ivImageSend, ivSend,
          binding_loading, binding_loadingProgress, binding_lyEmptyMassage, lyMessage, lyText,
          rvImage, rvList, binding_toolbar, tvTitle, view323);
    }
    // For example, if ivSend is absent, id still holds R.id.ivSend and the message ends with its
    // resource name in the form package:id/ivSend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
