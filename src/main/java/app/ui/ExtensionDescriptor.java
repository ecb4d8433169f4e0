package app.ui;

import com.google.protobuf.MessageLite;

/**
 * Declares no members; its type parameters tie a value Type to a containing MessageLite
 * type.
 */
public abstract class ExtensionDescriptor<ContainingType extends MessageLite, Type> {
}
