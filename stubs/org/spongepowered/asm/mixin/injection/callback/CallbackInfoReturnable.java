// Stand-in for Mixin's CallbackInfoReturnable: a CallbackInfo that carries the return value; setReturnValue also cancels.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable() {
        this("", true);
    }

    /** A cancellable callback info whose return value starts as {@code initialValue}. */
    public CallbackInfoReturnable(R initialValue) {
        this("", true, initialValue);
    }

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }
}
