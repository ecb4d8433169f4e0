package app.ui;

import android.text.SpannableStringBuilder;

/** An editable text for a layout that watches its changes through the given watcher class. */
final class WatchedEditable extends SpannableStringBuilder {
    final Class<?> watcherClass;

    WatchedEditable(Class<?> watcherClass, CharSequence text) {
        // super copies the text and its spans, so later edits don't reach the caller's text.
        super(text);
        this.watcherClass = watcherClass;
    }
}
