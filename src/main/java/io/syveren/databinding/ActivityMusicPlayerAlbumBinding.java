/*
 * Binds the activity_music_player_album view tree: a header check box, a list, a text view, and
 * two includes wrapped as nested bindings for the empty message and the toolbar. inflate builds
 * the tree and forwards it to bind. bind looks up the five children in order, wrapping each
 * include as soon as it is found. It throws naming the first absent resource, and the constructor
 * runs only when all five exist.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_music_player_album, rooted at a ConstraintLayout.
 */
public final class ActivityMusicPlayerAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbHeaderButton;

  /**
   * Nested binding built by ViewEmptyMsgBinding.bind from the view under R.id.lyEmptyMassage. The
   * id must be spelled exactly as it appears in the layout resource.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView56;

  /**
   * Nested binding built by LayoutToolbarBinding.bind from the view under R.id.toolbar, so toolbar
   * views are reached through that binding's own fields.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityMusicPlayerAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbHeaderButton, @NonNull ViewEmptyMsgBinding lyEmptyMassage,
      @NonNull RecyclerView rvList, @NonNull TextView textView56,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cbHeaderButton = cbHeaderButton;
    this.lyEmptyMassage = lyEmptyMassage;
    this.rvList = rvList;
    this.textView56 = textView56;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicPlayerAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicPlayerAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent only supplies layout parameters. addView attaches
    // the root afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_music_player_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicPlayerAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbHeaderButton;
      CheckBox cbHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderButton == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      // Fetched as a plain View and checked for null before ViewEmptyMsgBinding.bind is called, so
      // a missing include is reported by its own id.
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new ActivityMusicPlayerAlbumBinding((ConstraintLayout) rootView, cbHeaderButton,
          binding_lyEmptyMassage, rvList, textView56, binding_toolbar);
    }
    // id still holds the last resource tried, so the message names the first view that is absent
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
