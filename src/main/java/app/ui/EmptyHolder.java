package app.ui;

/**
 * Declares no members; it carries only its annotation.
 */
@KotlinMetadata
public final class EmptyHolder {
}
