/*
 * Package-private annotation for types, kept at runtime and itself marked GwtCompatible, Nonnull
 * and ParametersAreNonnullByDefault; ListeningFutureTask carries it.
 */
package app.ui;

import com.google.common.annotations.GwtCompatible;
import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@GwtCompatible
@Nonnull
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@ParametersAreNonnullByDefault
@interface TypeMarker {
}
