/*
 * Wraps a bottom-sheet layout whose root is a LinearLayout in an object with typed fields for its
 * two buttons, two images, nested layouts and text views. Both inflate overloads end in bind. bind
 * looks each required id up under the root in a fixed order, then either builds the immutable
 * holder or throws an exception naming the first id it could not find. The root is held twice: in
 * the private rootView that getRoot returns and in the public lyConstraint field, so both always
 * refer to the same view.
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

public final class DirlogBottomSheetOhmyappPaymentBinding implements ViewBinding {
  /**
   * The view passed to bind; every other field is a view found beneath it, except lyConstraint,
   * which is this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ImageView imageView35;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final LinearLayout lyCard;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it can never be missing,
   * and it is identical to getRoot().
   */
  @NonNull
  public final LinearLayout lyConstraint;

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

  /**
   * Private, so the only caller is bind, which passes each argument only after it was found and
   * typed. Every field is therefore non-null once an instance exists, and the argument order must
   * match the field list exactly.
   */
  private DirlogBottomSheetOhmyappPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnSubscribe,
      @NonNull ImageView imageView35, @NonNull ImageView imgNext, @NonNull LinearLayout lyCard,
      @NonNull LinearLayout lyConstraint, @NonNull ConstraintLayout lyCreateCard,
      @NonNull TextView textView139, @NonNull TextView textView142, @NonNull TextView textView144,
      @NonNull TextView textView146, @NonNull TextView tvCard, @NonNull TextView tvPrice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.imageView35 = imageView35;
    this.imgNext = imgNext;
    this.lyCard = lyCard;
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

  /**
   * Returns the LinearLayout that holds every bound child; this is the view a caller attaches
   * somewhere when it used the single-argument inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetOhmyappPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from any container and is not
    // attached; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetOhmyappPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, even when attaching, because with true inflate would
    // return the parent rather than the layout root that bind needs. The parent, when given, still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_ohmyapp_payment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetOhmyappPaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every lookup stores its id in id before searching, and a successful run returns from inside
    // the block. Reaching the lines after the block therefore means id holds exactly the id whose
    // view was not found.
    missingId: {
      // Lookups run in this order and stop at the first failure. If btnClose is found but
      // btnSubscribe is not, the block is left with id = R.id.btnSubscribe, and imageView35 and
      // every view after it are never searched.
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

      id = R.id.imgNext;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.lyCard;
      LinearLayout lyCard = ViewBindings.findChildViewById(rootView, id);
      if (lyCard == null) {
        break missingId;
      }

      // A plain cast with no id check. A root that is not a LinearLayout throws ClassCastException
      // here instead of the missing-view error.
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

      // Reached only after all thirteen lookups succeed; the root is cast to LinearLayout a second
      // time for the private rootView field.
      return new DirlogBottomSheetOhmyappPaymentBinding((LinearLayout) rootView, btnClose,
          btnSubscribe, imageView35, imgNext, lyCard, lyConstraint, lyCreateCard, textView139,
          textView142, textView144, textView146, tvCard, tvPrice, tvTitle);
    }
    // Converts the failing integer id into its resource name, of the form package:id/entry, for
    // example ending in id/btnSubscribe, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Any required id absent from the layout makes bind, and so both inflate overloads, fail here
    // instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
