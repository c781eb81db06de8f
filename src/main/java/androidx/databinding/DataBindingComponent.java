package androidx.databinding;

/**
 * The component that data binding hands to the bindings; a Gradle build generates it, with a getter
 * for each instance binding adapter. This app declares none, so it is empty.
 */
public interface DataBindingComponent {
}
