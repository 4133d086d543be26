package androidx.databinding;

/**
 * Normally generated per app by the data-binding compiler. Empty: the app's binding adapters are
 * all static, so no component supplies instances.
 */
public interface DataBindingComponent {
}
