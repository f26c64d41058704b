/*
 * Binds the dirlog_bottom_sheet_dry_link_payment layout to typed fields: two buttons, an image, a
 * ConstraintLayout and seven text views under a LinearLayout root. Both inflate overloads funnel
 * into bind, which also accepts a root that was inflated elsewhere. bind checks the eleven
 * children in declaration order and gives up at the first id with no matching descendant, throwing
 * a NullPointerException that carries that id's resource name. lyConstraint is filled from the
 * root itself rather than by lookup, so it and getRoot return the same view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Only bind calls the private constructor, so a binding exists only when every required view was
 * found.
 */
public final class DirlogBottomSheetDryLinkPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ImageView imageView35;

  /**
   * Not a child: bind assigns the cast root to this field, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  /**
   * bind types the lookup result as ConstraintLayout, so a view with this id of another class
   * fails the assignment with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout lyCreateCard;

  @NonNull
  public final TextView textView139;

  @NonNull
  public final TextView textView142;

  @NonNull
  public final TextView textView144;

  @NonNull
  public final TextView textView146;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private DirlogBottomSheetDryLinkPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnSubscribe,
      @NonNull ImageView imageView35, @NonNull LinearLayout lyConstraint,
      @NonNull ConstraintLayout lyCreateCard, @NonNull TextView textView139,
      @NonNull TextView textView142, @NonNull TextView textView144, @NonNull TextView textView146,
      @NonNull TextView tvCard, @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.imageView35 = imageView35;
    this.lyConstraint = lyConstraint;
    this.lyCreateCard = lyCreateCard;
    this.textView139 = textView139;
    this.textView142 = textView142;
    this.textView144 = textView144;
    this.textView146 = textView146;
    this.tvCard = tvCard;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetDryLinkPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attach is forced to false
    // and done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_dry_link_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkPaymentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.imageView35;
      ImageView imageView35 = ViewBindings.findChildViewById(rootView, id);
      if (imageView35 == null) {
        break missingId;
      }

      // No lookup and no update to id, since the root itself is used; a root that is not a
      // LinearLayout throws ClassCastException here, before lyCreateCard is searched.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lyCreateCard;
      ConstraintLayout lyCreateCard = ViewBindings.findChildViewById(rootView, id);
      if (lyCreateCard == null) {
        break missingId;
      }

      id = R.id.textView139;
      TextView textView139 = ViewBindings.findChildViewById(rootView, id);
      if (textView139 == null) {
        break missingId;
      }

      id = R.id.textView142;
      TextView textView142 = ViewBindings.findChildViewById(rootView, id);
      if (textView142 == null) {
        break missingId;
      }

      id = R.id.textView144;
      TextView textView144 = ViewBindings.findChildViewById(rootView, id);
      if (textView144 == null) {
        break missingId;
      }

      id = R.id.textView146;
      TextView textView146 = ViewBindings.findChildViewById(rootView, id);
      if (textView146 == null) {
        break missingId;
      }

      id = R.id.tvCard;
      TextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DirlogBottomSheetDryLinkPaymentBinding((LinearLayout) rootView, btnClose,
          btnSubscribe, imageView35, lyConstraint, lyCreateCard, textView139, textView142,
          textView144, textView146, tvCard, tvPrice, tvTitle);
    }
    // Example: with tvPrice absent, id still holds R.id.tvPrice, tvTitle is never searched, and
    // the message reads "Missing required view with ID: " followed by the name in
    // package:id/tvPrice form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
