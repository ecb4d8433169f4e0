/*
 * Static wrappers over android.util.Log that join a prefix, a message, or a StringBuilder's
 * contents into one line and log it under a tag. Many methods are aliases that forward to a shared
 * implementation, so different call sites reach the same behaviour under different names. The
 * StringBuilder variants append to the caller's builder, so its contents change after the call.
 */
package app.ui;

import android.util.Log;

import java.util.List;

/** Log lines shared by the screens; several stand under more than one name. */
public class LogHelper {
    /** Logs prefix + message under the tag. */
    public static void logError(String prefix, String message, String tag) { Log.e(tag, prefix + message); }
    /**
     * The debug-level form of prefix + message; logMessage and logValue log at the same level with
     * the same text.
     */
    public static void log(String prefix, String message, String tag) { Log.d(tag, prefix + message); }
    public static void logMessage(String prefix, String message, String tag) { Log.d(tag, prefix + message); }
    /**
     * The same error-level line as logError, under another name.
     */
    public static void logApiError(String prefix, String message, String tag) { Log.e(tag, prefix + message); }
    public static void logWarning(String prefix, String message, String tag) { Log.w(tag, prefix + message); }
    public static void info(String prefix, String message, String tag) { Log.i(tag, prefix + message); }
    public static void logValue(String prefix, String message, String tag) { Log.d(tag, prefix + message); }

    /**
     * Appends the throwable's message to the caller's builder, so the builder keeps that text
     * afterwards; a null message appends "null". The throwable is passed as well, so its stack
     * trace is logged too.
     */
    public static void logError(Throwable t, StringBuilder sb, String tag) { Log.e(tag, sb.append(t.getMessage()).toString(), t); }
    /**
     * Both names forward to logError with the same arguments.
     */
    public static void logWithTag(Throwable t, StringBuilder sb, String tag) { logError(t, sb, tag); }
    public static void logThrowable(Throwable t, StringBuilder sb, String tag) { logError(t, sb, tag); }

    /** Logs sb + value + suffix and starts the next line. */
    public static StringBuilder logBuilderLine(CharSequence value, StringBuilder sb, String suffix, String tag, String nextPrefix) {
        // Appends to the caller's builder in place before logging.
        Log.d(tag, sb.append(value).append(suffix).toString());
        // Returns a new builder that starts with nextPrefix, so the caller continues with a fresh
        // line and does not reuse the one already logged.
        return new StringBuilder(nextPrefix);
    }
    /**
     * appendBidDetails and appendLabeled are aliases of logBuilderLine and return its new builder.
     */
    public static StringBuilder appendBidDetails(CharSequence value, StringBuilder sb, String suffix, String tag, String nextPrefix) { return logBuilderLine(value, sb, suffix, tag, nextPrefix); }
    public static StringBuilder appendLabeled(CharSequence value, StringBuilder sb, String suffix, String tag, String nextPrefix) { return logBuilderLine(value, sb, suffix, tag, nextPrefix); }

    /** Logs sb + value + suffix. */
    public static void logValue(StringBuilder sb, String value, String suffix, String tag) { Log.d(tag, sb.append(value).append(suffix).toString()); }
    /**
     * Aliases of the debug-level logValue that appends value and suffix to the builder.
     */
    public static void logRequest(StringBuilder sb, String value, String suffix, String tag) { logValue(sb, value, suffix, tag); }
    public static void logApiRequest(StringBuilder sb, String value, String suffix, String tag) { logValue(sb, value, suffix, tag); }

    /**
     * Appends only the list's size, not its elements, so a three-item list adds "3". A null list
     * throws.
     */
    public static void logSize(String tag, StringBuilder sb, List<?> list) { Log.d(tag, sb.append(list.size()).toString()); }
    /**
     * Aliases of logSize.
     */
    public static void logList(String tag, StringBuilder sb, List<?> list) { logSize(tag, sb, list); }
    public static void logBidList(String tag, StringBuilder sb, List<?> list) { logSize(tag, sb, list); }

    /**
     * Builds prefix + number + suffix; indexedLabel(3, "bid ", ":") gives "bid 3:".
     */
    public static StringBuilder indexedLabel(int i, String prefix, String suffix) { return new StringBuilder(prefix).append(i).append(suffix); }
    public static StringBuilder builderOf(String a, String b) { return new StringBuilder(a).append(b); }
    /**
     * The same result as indexedLabel, with the arguments in the same order.
     */
    public static StringBuilder buildLogMessage(int value, String prefix, String suffix) { return indexedLabel(value, prefix, suffix); }
    /**
     * Appends the id and logs at info level; the caller's builder keeps the id.
     */
    public static void logInfoWithId(StringBuilder sb, int id, String tag) { Log.i(tag, sb.append(id).toString()); }
    public static void logInfo(StringBuilder sb, String value, String tag) { Log.i(tag, sb.append(value).toString()); }
    /**
     * Each of these appends one value to the builder and logs the result at debug level.
     */
    public static void logCount(StringBuilder sb, int count, String tag) { Log.d(tag, sb.append(count).toString()); }
    public static void logWithFlag(StringBuilder sb, boolean flag, String tag) { Log.d(tag, sb.append(flag).toString()); }
    public static void logWithSuffix(StringBuilder sb, String value, String tag) { Log.d(tag, sb.append(value).toString()); }
    public static String buildMessage(String a, String b, String c) { return a + b + c; }

    /**
     * Scales the span end - start by fraction and adds base, which need not equal start: end 10,
     * start 2, fraction 0.5, base 2 gives 8 × 0.5 + 2 = 6.
     */
    public static float interpolate(float end, float start, float fraction, float base) { return (end - start) * fraction + base; }
}
