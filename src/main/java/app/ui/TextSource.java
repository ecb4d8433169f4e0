package app.ui;

import com.google.common.base.Splitter;

/** Sources of text read line by line. */
final class TextSource {
    private TextSource() {
    }

    /** Text held in memory. */
    static class SequenceSource {
        /**
         * CRLF is tried first, so it counts as one line break, not two.
         */
        static final Splitter SPLITTER = Splitter.onPattern("\r\n|\n|\r");
        final CharSequence sequence;

        SequenceSource(CharSequence sequence) {
            this.sequence = sequence;
        }
    }
}
