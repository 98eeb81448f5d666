// Stand-in for the support library's @CallSuper annotation: a plain marker.
package android.support.annotation;

public @interface CallSuper {
}
