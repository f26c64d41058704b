/*
 * Holds typed references to the views of the dirlog_bottom_sheet_clover_pay layout, whose root is
 * a LinearLayout. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or call bind on a view they already have. bind looks up eight child views by
 * id in a fixed order and stops at the first one it cannot find, throwing with that view's
 * resource name. lyConstraint is not looked up; bind takes it to be the root itself.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, so every public field is non-null and points at the view found
 * when bind ran.
 */
public final class DirlogBottomSheetCloverPayBinding implements ViewBinding {
  /**
   * Same object as lyConstraint, since bind uses the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ImageView imageView18;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final TextView textView139;

  @NonNull
  public final TextView textView142;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvPaymentCard;

  @NonNull
  public final TextView tvPrice;

  private DirlogBottomSheetCloverPayBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnSubscribe,
      @NonNull ImageView imageView18, @NonNull LinearLayout lyConstraint,
      @NonNull TextView textView139, @NonNull TextView textView142, @NonNull TextView tvCard,
      @NonNull TextView tvPaymentCard, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.imageView18 = imageView18;
    this.lyConstraint = lyConstraint;
    this.textView139 = textView139;
    this.textView142 = textView142;
    this.tvCard = tvCard;
    this.tvPaymentCard = tvPaymentCard;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetCloverPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent-derived layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetCloverPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets layout params generated for that parent, but always with
    // attach false; attaching is done below by addView, so the root is added once.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_clover_pay, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetCloverPayBinding bind(@NonNull View rootView) {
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

      id = R.id.imageView18;
      ImageView imageView18 = ViewBindings.findChildViewById(rootView, id);
      if (imageView18 == null) {
        break missingId;
      }

      // The root is used directly with no id lookup, so id still holds R.id.imageView18 here; the
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout lyConstraint = (LinearLayout) rootView;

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

      id = R.id.tvCard;
      TextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      id = R.id.tvPaymentCard;
      TextView tvPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentCard == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new DirlogBottomSheetCloverPayBinding((LinearLayout) rootView, btnClose,
          btnSubscribe, imageView18, lyConstraint, textView139, textView142, tvCard,
          tvPaymentCard, tvPrice);
    }
    // Reached only through a break, so id holds the first missing view's id. For example, if
    // tvCard is absent, the lookups for tvPaymentCard and tvPrice never run and the message names
    // tvCard in the form package:id/tvCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
