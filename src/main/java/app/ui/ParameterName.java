/*
 * Runtime-retained annotation on method parameters that carries a name in value, with encoded
 * defaulting to false when omitted.
 */
package app.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterName {
    /** The parameter's name. */
    String value();

    boolean encoded() default false;
}
