/*
 * Two-argument Kotlin function that unboxes its Integer argument, passes it with the second
 * argument to the wrapped callback, ignores the Unit result and returns the second argument
 * unchanged.
 */
package app.ui;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

@Metadata
final class IntActionAdapter extends Lambda<Object> implements Function2<Integer, Object, Object> {
    public final Function2<? super Integer, Object, Unit> callback;

    public IntActionAdapter(Function2<? super Integer, Object, Unit> action) {
        super(2);
        this.callback = action;
    }

    @Override
    public final Object invoke(Integer p1, Object p2) {
        int intValue = p1.intValue();
        this.callback.invoke(intValue, p2);
        return p2;
    }
}
