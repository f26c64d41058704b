/*
 * Gives typed access to the views of the activity_ohmy_nickname_check layout: a text field, a
 * button, several text views, an image with its container, and the included loading layout as a
 * nested binding. inflate builds the tree from that layout and passes its root to bind. bind looks
 * up each id in turn and either constructs the binding or throws a NullPointerException naming the
 * first id it could not find.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances are created only through bind because the constructor is private, so all fields come
 * from one tree.
 */
public final class ActivityOhmyNicknameCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnJoinNext;

  @NonNull
  public final EditText etNickName;

  @NonNull
  public final ImageView ivSimpleImage;

  /**
   * Nested binding over the view found at R.id.loading, exposing that include's inner views.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView tvNickCheck;

  @NonNull
  public final TextView tvNickName;

  /**
   * The constructor only assigns fields; bind must pass arguments in this order, since several
   * TextView parameters would accept each other's views.
   */
  private ActivityOhmyNicknameCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnJoinNext, @NonNull EditText etNickName,
      @NonNull ImageView ivSimpleImage, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lySimpleImageItem, @NonNull TextView textView21,
      @NonNull TextView tvNickCheck, @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.btnJoinNext = btnJoinNext;
    this.etNickName = etNickName;
    this.ivSimpleImage = ivSimpleImage;
    this.loading = loading;
    this.lySimpleImageItem = lySimpleImageItem;
    this.textView21 = textView21;
    this.tvNickCheck = tvNickCheck;
    this.tvNickName = tvNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyNicknameCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its XML layout_ attributes until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyNicknameCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams but attaches only afterwards and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ohmy_nickname_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyNicknameCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so that the code after the block can name the first view
    // that was not found.
    missingId: {
      id = R.id.btnJoinNext;
      AppCompatButton btnJoinNext = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNext == null) {
        break missingId;
      }

      id = R.id.etNickName;
      EditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // LayoutLoadingBinding.bind resolves the include's own children within the loading subtree.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.tvNickCheck;
      TextView tvNickCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvNickCheck == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, or bind fails with ClassCastException
      // even when all ids were found.
      return new ActivityOhmyNicknameCheckBinding((ConstraintLayout) rootView, btnJoinNext,
          etNickName, ivSimpleImage, binding_loading, lySimpleImageItem, textView21, tvNickCheck,
          tvNickName);
    }
    // The message is built from the resource name of the id that failed, giving a readable name
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
