package app.ui;

import kotlin.Metadata;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import java.util.Comparator;

// Compares with the given comparator first, then by the key picked by the selector.
@Metadata
public final class KeyChainComparator<T> implements Comparator {

    public final Comparator comparator;

    public final Function1 selector;

    public KeyChainComparator(Comparator<T> comparator, Function1<? super T, ? extends Comparable<?>> selector) {
        this.comparator = comparator;
        this.selector = selector;
    }

    /**
     * The selector only breaks ties. It runs only when the first comparator returns 0.
     */
    @Override
    public final int compare(Object t, Object t2) {
        int compare = this.comparator.compare(t, t2);
        if (compare != 0) {
            return compare;
        }
        Function1 selector = this.selector;
        // ComparisonsKt.compareValues compares the selected keys.
        return ComparisonsKt.compareValues((Comparable) selector.invoke(t), (Comparable) selector.invoke(t2));
    }
}
