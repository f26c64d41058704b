/*
 * Binds the activity_tosspayment layout, whose root view is itself the TossPaymentView. No child
 * lookups are needed, so bind only checks and casts the root.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tosspayments.paymentsdk.view.TossPaymentView;

import io.syveren.R;

public final class ActivityTosspaymentBinding implements ViewBinding {
  @NonNull
  private final TossPaymentView rootView;

  @NonNull
  public final TossPaymentView paymentView;

  private ActivityTosspaymentBinding(@NonNull TossPaymentView rootView,
      @NonNull TossPaymentView paymentView) {
    this.rootView = rootView;
    this.paymentView = paymentView;
  }

  @Override
  @NonNull
  public TossPaymentView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTosspaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTosspaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tosspayment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTosspaymentBinding bind(@NonNull View rootView) {
    // Checks for null despite the annotation, so a null root fails here with the message rootView
    // instead of producing a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException for any other root view type; both constructor arguments below are
    // this same view.
    TossPaymentView paymentView = (TossPaymentView) rootView;

    return new ActivityTosspaymentBinding((TossPaymentView) rootView, paymentView);
  }
}
