package app.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-visible marker for types, itself carrying the listed meta annotations.
 */
@MetaAnnotation
@ElementMarker
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@TypeAnnotationMarker
@interface TypeMarker {
}
