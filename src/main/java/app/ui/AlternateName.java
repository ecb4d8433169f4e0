/*
 * Runtime-visible annotation for fields and methods that gives a primary name in value and
 * optional extra names in alternate, which is empty unless set.
 */
package app.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({
    ElementType.FIELD,
    ElementType.METHOD
})
@Retention(RetentionPolicy.RUNTIME)
public @interface AlternateName
{
    /** The primary name. */
    String value();

    /** Further names accepted besides {@link #value()}. */
    String[] alternate() default {};
}
