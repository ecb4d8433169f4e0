/*
 * Comparator that orders two objects by the Comparable keys a selector extracts from each, using
 * Kotlin's compareValues, which puts a null key before any non-null key.
 */
package app.ui;

import kotlin.Metadata;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import java.util.Comparator;

@Metadata
public final class KeySelectorComparator<T> implements Comparator {
    public final Function1 keySelector;

    public KeySelectorComparator(Function1<? super T, ? extends Comparable<?>> keySelector) {
        this.keySelector = keySelector;
    }

    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues((Comparable) this.keySelector.invoke(t), (Comparable) this.keySelector.invoke(t2));
    }
}
