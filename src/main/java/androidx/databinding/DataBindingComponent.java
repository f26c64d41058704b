package androidx.databinding;

// The app's data binding component: with no @BindingAdapter of the app's own, it declares no getter.
public interface DataBindingComponent {
}
