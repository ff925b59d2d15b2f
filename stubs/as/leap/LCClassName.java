/*
 * Stand-in for the core client SDK's class-name annotation (not the real SDK).
 */
package as.leap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LCClassName {
    String value();
}
