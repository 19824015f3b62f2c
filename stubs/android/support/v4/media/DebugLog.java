// Stand-in for the media library's debug log that Motion calls.
package android.support.v4.media;

import android.util.Log;

public final class DebugLog {
  public static void log(String text) {
    Log.d("DebugLog", text);
  }
}
