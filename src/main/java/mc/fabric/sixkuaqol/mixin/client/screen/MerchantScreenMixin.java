/*
 * Makes class_492 act as a MerchantShopView by reading and writing its own fields, and passes
 * render, click and scroll to ShopEnhanceFeature. Each hook fetches the feature from
 * FeatureManager and does nothing unless it exists and isActive accepts this screen. Otherwise the
 * vanilla behaviour is unchanged.
 */
package mc.fabric.sixkuaqol.mixin.client.screen;

import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.shop.MerchantShopView;
import mc.fabric.sixkuaqol.client.feature.shop.ShopEnhanceFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1728;
import net.minecraft.class_1916;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Exposes the merchant screen as a {@link MerchantShopView} and hands rendering,
 * clicks and scrolling to {@link ShopEnhanceFeature} while it is active.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_492.class)
public abstract class MerchantScreenMixin extends class_465<class_1728> implements MerchantShopView {

    @Shadow private int field_19161;
    @Shadow private void method_2496() { throw new AssertionError(); }
    /**
     * Only there so the class compiles against the superclass constructor; Mixin merges this class
     * into class_492 instead of constructing it.
     */
    private MerchantScreenMixin(class_1728 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

    /**
     * Scroll row kept per screen instance, starting at 0. Nothing here bounds it, so any range
     * rule lies with whoever calls sixkua$setScrollRow.
     */
    @Unique private int sixkua$scroll = 0;

    @Override public class_1916 sixkua$recipes() { return method_17577().method_17438(); }
    @Override public String sixkua$title() { return method_25440().getString(); }

    @Override public int sixkua$selectedIndex() { return field_19161; }
    /**
     * Writes the shadowed field_19161 directly, then calls the shadowed method_2496;
     * sixkua$selectedIndex reads back the same field.
     */
    @Override public void sixkua$select(int originalIndex) { field_19161 = originalIndex; method_2496(); }

    /**
     * field_2776 and field_2800 are the same values HandledScreenKeyMixin passes to
     * ItemFlash.render.
     */
    @Override public int sixkua$guiX() { return field_2776; }
    @Override public int sixkua$guiY() { return field_2800; }
    @Override public int sixkua$bgWidth() { return field_2792; }
    @Override public int sixkua$bgHeight() { return field_2779; }
    @Override public int sixkua$scrollRow() { return sixkua$scroll; }
    @Override public void sixkua$setScrollRow(int row) { sixkua$scroll = row; }

    /** After the base screen has rendered, draws the shop view and the hover tooltip, then skips vanilla's own drawing. */
    @Inject(method = "method_71085", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_465;method_71085(Lnet/minecraft/class_332;IIF)V", shift = At.Shift.AFTER), cancellable = true)
    private void sixkua$renderShop(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ShopEnhanceFeature f = FeatureManager.get(ShopEnhanceFeature.class);
        MerchantShopView view = this;
        // Returning without cancelling lets the rest of method_71085 run when the feature is
        // missing or inactive.
        if (f == null || !f.isActive(view)) return;
        f.render(view, ctx, mouseX, mouseY);
        // method_2380 runs after the shop view, so its output lands on top; ci.cancel() then skips
        // the remainder of method_71085.
        method_2380(ctx, mouseX, mouseY);
        ci.cancel();
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void sixkua$mouseClicked(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        ShopEnhanceFeature f = FeatureManager.get(ShopEnhanceFeature.class);
        MerchantShopView view = this;
        if (f == null || !f.isActive(view)) return;
        // Only a click the feature reports as handled is consumed with true; otherwise the
        // original method_25402 runs.
        if (f.mouseClicked(view, click, doubled)) cir.setReturnValue(true);
    }

    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
    private void sixkua$mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical,
                                      CallbackInfoReturnable<Boolean> cir) {
        ShopEnhanceFeature f = FeatureManager.get(ShopEnhanceFeature.class);
        MerchantShopView view = this;
        if (f == null || !f.isActive(view)) return;
        // Only the vertical amount is passed on, so horizontal scrolling is ignored here, and
        // unhandled scrolls reach the original method.
        if (f.mouseScrolled(view, mouseX, mouseY, vertical)) cir.setReturnValue(true);
    }
}
