/*
 * Annotation for fields, methods and parameters, kept at runtime, that acts as a nickname for
 * javax Nonnull, so tools that read type qualifiers treat marked members as non-null.
 */
package app.ui;

import com.google.common.annotations.GwtCompatible;
import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierNickname;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TypeQualifierNickname
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Nonnull
@GwtCompatible
@interface MemberAnnotation {
}
