// Stand-in marker for constraintlayout-core's TypedValues, which Motion implements.
package androidx.constraintlayout.core.motion.utils;

public interface TypedValues {
}
