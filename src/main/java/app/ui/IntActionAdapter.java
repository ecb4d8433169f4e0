package app.ui;

@KotlinMetadata
final class IntActionAdapter extends LambdaBase<Object> implements TwoArgFunction<Integer, Object, Object> {
    public final TwoArgFunction<? super Integer, Object, UnitValue> callback;

    public IntActionAdapter(TwoArgFunction<? super Integer, Object, UnitValue> action) {
        super(2);
        this.callback = action;
    }

    @Override
    public final Object invoke(Integer p1, Object p2) {
        // Unboxing means a null first argument throws NullPointerException before the callback
        // runs.
        int intValue = p1.intValue();
        this.callback.invoke(intValue, p2);
        // The callback's result is dropped and the second argument is returned unchanged.
        return p2;
    }
}
