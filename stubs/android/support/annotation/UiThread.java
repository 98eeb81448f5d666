// Stand-in for the support library's @UiThread annotation: a plain marker.
package android.support.annotation;

public @interface UiThread {
}
