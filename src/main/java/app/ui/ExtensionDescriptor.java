package app.ui;

/**
 * Declares no members; its type parameters tie a value Type to a containing ExtendableMessage
 * type.
 */
public abstract class ExtensionDescriptor<ContainingType extends ExtendableMessage, Type> {
}
