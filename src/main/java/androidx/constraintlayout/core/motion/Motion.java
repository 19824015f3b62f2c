/*
 * Defines a TypedValues class whose toString logs one message, then always throws.
 */
package androidx.constraintlayout.core.motion;

import android.support.v4.media.DebugLog;

import androidx.constraintlayout.core.motion.utils.TypedValues;

public class Motion implements TypedValues {
    @Override
    public final String toString() {
        DebugLog.log(" start: x: ");
        // Throwing null raises a NullPointerException.
        throw null;
    }
}
