package app.ui;

import java.util.Comparator;

@KotlinMetadata
public final class KeySelectorComparator<T> implements Comparator {
    public final OneArgFunction keySelector;

    public KeySelectorComparator(OneArgFunction<? super T, ? extends Comparable<?>> keySelector) {
        this.keySelector = keySelector;
    }

    @Override
    public final int compare(Object t, Object t2) {
        // keySelector runs twice per comparison, once for each argument, so the selector should be
        // cheap.
        return ComparisonUtils.compareValues((Comparable) this.keySelector.invoke(t), (Comparable) this.keySelector.invoke(t2));
    }
}
