/*
 * Yields the pieces that the shared SPLITTER cuts from a SequenceSource's sequence, through
 * Guava's AbstractIterator.
 */
package app.ui;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;

class NonBlankStringSource extends AbstractIterator<String> {

    public final Iterator<String> valueIterator;

    public NonBlankStringSource(TextSource.SequenceSource parser) {
        valueIterator = TextSource.SequenceSource.SPLITTER.split(parser.sequence).iterator();
    }

    // The last element is dropped when it is empty.
    @Override
    public final String computeNext() {
        while (true) {
            if (valueIterator.hasNext()) {


                String next = valueIterator.next();
                // For pieces "a", "", "b", "" the output is "a", "", "b". An empty piece with
                // another piece after it is still returned.
                if (valueIterator.hasNext() || !next.isEmpty()) {
                    return next;
                }


            } else {
                endOfData();
                return null;
            }
        }
    }
}
