// Stand-in for JEI's mezz.jei.api.JeiPlugin, written from this mod's calls; not the real class.
package mezz.jei.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class JEI instantiates (no-arg constructor) as an IModPlugin. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
