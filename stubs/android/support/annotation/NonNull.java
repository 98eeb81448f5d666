// Stand-in for the support library's @NonNull annotation: a plain marker.
package android.support.annotation;

public @interface NonNull {
}
