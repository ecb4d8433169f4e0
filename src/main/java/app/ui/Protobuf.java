package app.ui;

/** The protobuf runtime's shared instance. */
final class Protobuf {
    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    static final Protobuf INSTANCE = new Protobuf();

    private Protobuf() {
    }
}
