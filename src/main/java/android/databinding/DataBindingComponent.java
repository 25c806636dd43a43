package android.databinding;

/**
 * The component every binding takes. Every @BindingAdapter of util.DataBindingUtil is static, so
 * the bindings call no instance adapter through it and it declares nothing.
 */
public interface DataBindingComponent {
}
