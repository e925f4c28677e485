package logging;

import android.util.Log;

public final class ErrorLogger {

    /** Logs the exception under the tag, after the given prefix. */
    public static void log(Throwable e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e).toString());
    }
}
