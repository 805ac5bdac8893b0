package androidx.databinding;

/**
 * What a caller's data-binding build generates: the component interface, here with no adapters.
 */
public interface DataBindingComponent {
}
