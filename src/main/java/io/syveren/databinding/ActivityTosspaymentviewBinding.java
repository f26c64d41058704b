/*
 * Binds the activity_tosspaymentview layout, a ConstraintLayout holding several views: the payment
 * SDK's agreement and payment-method widgets, a TossPaymentView, a nested container with a request
 * button, two text views, a plain View named viewEmptyLine and an included loading layout. Both
 * inflate overloads pass the new root to bind. bind resolves all nine views by id in a fixed
 * order, wraps the loading include in its own binding and constructs the object. The first id it
 * cannot find is reported through a NullPointerException carrying that id's resource name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tosspayments.paymentsdk.view.Agreement;
import com.tosspayments.paymentsdk.view.PaymentMethod;
import com.tosspayments.paymentsdk.view.TossPaymentView;

import io.syveren.R;

public final class ActivityTosspaymentviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Agreement agreementWidget;

  /**
   * A nested ConstraintLayout inside the root, separate from rootView.
   */
  @NonNull
  public final ConstraintLayout ctaContainer;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final PaymentMethod paymentMethodWidget;

  @NonNull
  public final AppCompatButton requestPaymentCta;

  @NonNull
  public final TossPaymentView tossPaymentView;

  @NonNull
  public final TextView tvPamentAmount;

  @NonNull
  public final TextView tvTossPayComment;

  /**
   * Typed only as View, so this field offers no widget-specific methods.
   */
  @NonNull
  public final View viewEmptyLine;

  private ActivityTosspaymentviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Agreement agreementWidget, @NonNull ConstraintLayout ctaContainer,
      @NonNull LayoutLoadingBinding loading, @NonNull PaymentMethod paymentMethodWidget,
      @NonNull AppCompatButton requestPaymentCta, @NonNull TossPaymentView tossPaymentView,
      @NonNull TextView tvPamentAmount, @NonNull TextView tvTossPayComment,
      @NonNull View viewEmptyLine) {
    this.rootView = rootView;
    this.agreementWidget = agreementWidget;
    this.ctaContainer = ctaContainer;
    this.loading = loading;
    this.paymentMethodWidget = paymentMethodWidget;
    this.requestPaymentCta = requestPaymentCta;
    this.tossPaymentView = tossPaymentView;
    this.tvPamentAmount = tvPamentAmount;
    this.tvTossPayComment = tvTossPayComment;
    this.viewEmptyLine = viewEmptyLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTosspaymentviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTosspaymentviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns the inflated layout, not parent. parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_tosspaymentview, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTosspaymentviewBinding bind(@NonNull View rootView) {
    // Look up each required view; on a missing one, break out with its id.
    int id;
    // Some resource ids, such as R.id.agreement_widget, are snake_case while the fields are
    // camelCase, so search the layout by the id, not the field name. On a break, id holds the
    // first missing view. For example, with cta_container absent, agreementWidget was already
    // found, id is R.id.cta_container, and nothing after it is looked up.
    missingId: {
      id = R.id.agreement_widget;
      Agreement agreementWidget = ViewBindings.findChildViewById(rootView, id);
      if (agreementWidget == null) {
        break missingId;
      }

      id = R.id.cta_container;
      ConstraintLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The loading include becomes a LayoutLoadingBinding only after its null check passes.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.payment_method_widget;
      PaymentMethod paymentMethodWidget = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodWidget == null) {
        break missingId;
      }

      id = R.id.request_payment_cta;
      AppCompatButton requestPaymentCta = ViewBindings.findChildViewById(rootView, id);
      if (requestPaymentCta == null) {
        break missingId;
      }

      id = R.id.toss_payment_view;
      TossPaymentView tossPaymentView = ViewBindings.findChildViewById(rootView, id);
      if (tossPaymentView == null) {
        break missingId;
      }

      id = R.id.tvPamentAmount;
      TextView tvPamentAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPamentAmount == null) {
        break missingId;
      }

      id = R.id.tvTossPayComment;
      TextView tvTossPayComment = ViewBindings.findChildViewById(rootView, id);
      if (tvTossPayComment == null) {
        break missingId;
      }

      id = R.id.viewEmptyLine;
      View viewEmptyLine = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyLine == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The root cast throws ClassCastException for a
      // root that is not a ConstraintLayout.
      return new ActivityTosspaymentviewBinding((ConstraintLayout) rootView, agreementWidget,
          ctaContainer, binding_loading, paymentMethodWidget, requestPaymentCta, tossPaymentView,
          tvPamentAmount, tvTossPayComment, viewEmptyLine);
    }
    // Converts the saved id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
