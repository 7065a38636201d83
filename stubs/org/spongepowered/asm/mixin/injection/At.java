// Stand-in for Mixin's @At: an injection point (HEAD, TAIL, RETURN, INVOKE with a target, optional shift) (annotation only; no Mixin runtime runs here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    String value();

    String target() default "";

    Shift shift() default Shift.NONE;

    // Mixin's own annotation also has ordinal and by elements; here BY has no amount.
    enum Shift {
        NONE,
        BEFORE,
        AFTER,
        BY
    }
}
