/*
 * Groups small static helpers that screens call: inflating with the parent's context, reading
 * trimmed EditText text, filling TextViews with formatted or counted text, and writing debug and
 * error log lines. Most methods are aliases that forward to one base method, so a change to the
 * base method reaches every name. Several log helpers return a new StringBuilder seeded with the
 * next prefix, letting a caller chain one log line into the next.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/** Small text, view and log steps shared by the screens; several stand under more than one name. */
public class ErrorLogger {
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        // The inflater comes from parent's context, so the parent's theme applies. root and attach
        // are passed straight through.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    /** The field's text without surrounding blanks. */
    public static String textOf(EditText editText) { return editText.getText().toString().trim(); }
    /**
     * Same as textOf: leading and trailing whitespace is removed, and a null field throws.
     */
    public static String getText(EditText editText) { return textOf(editText); }
    public static String getTrimmedText(EditText editText) { return textOf(editText); }
    public static String getInputText(EditText editText) { return textOf(editText); }

    /** Shows prefix + String.format(format, args). */
    public static void setFormattedText(String format, Object[] args, String prefix, TextView view) {
        // Formats in the default locale. Arguments that do not fit the pattern throw
        // IllegalFormatException. Example: ("%d bids", {3}, "Total: ") shows "Total: 3 bids".
        view.setText(prefix + String.format(format, args));
    }
    /**
     * Alias of setFormattedText.
     */
    public static void setPrefixedText(String format, Object[] args, String prefix, TextView view) { setFormattedText(format, args, prefix, view); }
    public static void setAmountText(String format, Object[] args, String prefix, TextView view) { setFormattedText(format, args, prefix, view); }
    public static void formatInto(String format, Object[] args, String prefix, TextView view) { setFormattedText(format, args, prefix, view); }

    /** Shows the builder's text followed by value and suffix. */
    public static void setHeaderText(StringBuilder sb, String value, String suffix, TextView view) {
        // Appends to the caller's builder in place, so a builder reused afterwards still holds the
        // added text. Example: a builder holding "Game: " with value "Single" and suffix "" shows
        // "Game: Single".
        view.setText(sb.append(value).append(suffix));
    }
    /**
     * Alias of setHeaderText.
     */
    public static void setLabeledText(StringBuilder sb, String value, String suffix, TextView view) { setHeaderText(sb, value, suffix, view); }
    public static void appendAndSetText(StringBuilder sb, String value, String suffix, TextView view) { setHeaderText(sb, value, suffix, view); }

    /** Shows how many items the list holds. */
    public static void updateBidCount(List<?> items, TextView view) { view.setText(String.valueOf(items.size())); }
    /**
     * Aliases of updateBidCount. A null list throws.
     */
    public static void setBidCountText(List<?> items, TextView view) { updateBidCount(items, view); }
    public static void setCountText(List<?> items, TextView view) { updateBidCount(items, view); }
    public static void showCount(List<?> items, TextView view) { updateBidCount(items, view); }

    /** Logs a line and starts the next one. */
    public static StringBuilder logAndBegin(String tag, String line, String nextPrefix) {
        // Logs at debug level and leaves the caller's old builder untouched. Example: ("Bet",
        // "start", "market=") logs "start" and returns a builder holding "market=".
        Log.d(tag, line);
        return new StringBuilder(nextPrefix);
    }
    /**
     * Alias of logAndBegin.
     */
    public static StringBuilder logAndBuild(String tag, String line, String nextPrefix) { return logAndBegin(tag, line, nextPrefix); }
    public static StringBuilder startLog(String tag, String line, String nextPrefix) { return logAndBegin(tag, line, nextPrefix); }
    public static StringBuilder buildLogLine(String tag, String line, String nextPrefix) { return logAndBegin(tag, line, nextPrefix); }
    public static StringBuilder describe(String tag, String line, String nextPrefix) { return logAndBegin(tag, line, nextPrefix); }

    /** Logs the builder's line ended by value and suffix, and starts the next one. */
    public static StringBuilder logValueLine(StringBuilder sb, String value, String suffix, String tag, String nextPrefix) {
        // The caller's builder is changed in place before it is logged, and a new builder is
        // returned for the next line.
        Log.d(tag, sb.append(value).append(suffix).toString());
        return new StringBuilder(nextPrefix);
    }
    /**
     * Alias of logValueLine.
     */
    public static StringBuilder appendField(StringBuilder sb, String value, String suffix, String tag, String nextPrefix) { return logValueLine(sb, value, suffix, tag, nextPrefix); }
    public static StringBuilder appendLogSection(StringBuilder sb, String value, String suffix, String tag, String nextPrefix) { return logValueLine(sb, value, suffix, tag, nextPrefix); }

    public static void logJsonResponse(JSONObject response, StringBuilder sb, String tag) {
        // Appending a JSONObject uses its compact toString. A null response appends "null".
        Log.d(tag, sb.append(response).toString());
    }
    /**
     * Alias of logJsonResponse.
     */
    public static void logJson(JSONObject response, StringBuilder sb, String tag) { logJsonResponse(response, sb, tag); }
    public static void logResponse(JSONObject response, StringBuilder sb, String tag) { logJsonResponse(response, sb, tag); }

    /** Logs a header line, then prefix + error. */
    public static void logError(String tag, String header, String prefix, String error, String tag2) {
        // Writes two error lines, possibly under different tags. Example: prefix "Error: " and
        // error "timeout" writes "Error: timeout" under tag2.
        Log.e(tag, header);
        Log.e(tag2, prefix + error);
    }
    /**
     * Alias of the five-argument logError.
     */
    public static void logErrorDetails(String tag, String header, String prefix, String error, String tag2) { logError(tag, header, prefix, error, tag2); }
    public static void logErrorLines(String tag, String header, String prefix, String error, String tag2) { logError(tag, header, prefix, error, tag2); }
    public static void logLines(String tag, String header, String prefix, String error, String tag2) { logError(tag, header, prefix, error, tag2); }
    public static void logMessages(String tag, String header, String prefix, String error, String tag2) { logError(tag, header, prefix, error, tag2); }

    public static void logError(Throwable e, StringBuilder sb, String tag) {
        // Attaches the stack trace to the log line. A null message appends "null".
        Log.e(tag, sb.append(e.getMessage()).toString(), e);
    }
    /**
     * Alias of logError(Throwable, StringBuilder, String).
     */
    public static void log(Throwable e, StringBuilder sb, String tag) { logError(e, sb, tag); }
    public static void logException(Throwable e, StringBuilder sb, String tag) { logError(e, sb, tag); }

    /**
     * Plain concatenation, where a null part becomes "null".
     */
    public static String buildMessage(String prefix, String value) { return prefix + value; }
    public static String concat(String a, String b) { return a + b; }
    public static String concat(String a, String b, String c) { return a + b + c; }
    /**
     * Example: (50, "Rs ") gives "Rs 50". No grouping or decimal places are added.
     */
    public static String formatAmount(int amount, String prefix) { return prefix + amount; }
}
