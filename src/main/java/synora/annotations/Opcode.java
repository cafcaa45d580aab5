/*
 * Declares a method annotation that carries one int code; with no @Retention, it is kept in class
 * files but is not visible through reflection.
 */
package synora.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Opcode {
    int value();
}
