/*
 * Boots the test game with a settings file that saves shop_enhance as off. It then builds a
 * merchant list with one offer and checks that ShopEnhanceFeature reports itself inactive for a
 * screen over it, so the shop view leaves that screen alone.
 */
package mc.fabric.sixkuaqol.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.shop.ShopEnhanceFeature;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;

import org.junit.jupiter.api.Test;

/** With the shop view saved off in the settings file, a merchant screen with offers is left to itself. */
class ShopEnhanceOffTest {

    @Test
    void featureOffIsNotActive() throws Exception {
        TestGame.boot(ShopEnhanceOffTest.class,
                "sixkuaqol_settings.json", "{\"configVersion\":1,\"featureEnabled\":{\"shop_enhance\":false}}");
        class_1916 offers = new class_1916();
        // One offer is added because an empty offer list already makes isActive false
        // (ShopEnhanceTest shows this), so only the saved setting is left to switch the view off
        // here.
        offers.add(new class_1914(new class_1799(class_1802.field_20391), new class_1799(class_1802.field_8407)));
        assertFalse(FeatureManager.get(ShopEnhanceFeature.class).isActive(new TestGame.Shop(offers)));
    }
}
