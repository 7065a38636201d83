package mc.fabric.sixkuaqol.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.shop.ShopEnhanceFeature;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** J19 with shop_enhance saved off: the merchant screen is left to itself. */
class ShopEnhanceOffTest {

    @Test
    void featureOffIsNotActive() throws Exception {
        class_310 client = TestGame.boot(ShopEnhanceOffTest.class,
                "sixkuaqol_settings.json", "{\"configVersion\":1,\"featureEnabled\":{\"shop_enhance\":false}}");
        ShopEnhanceTest.client = client;
        ShopEnhanceTest.Shop s = ShopEnhanceTest.open();
        assertFalse(FeatureManager.get(ShopEnhanceFeature.class).isActive(s));
    }
}
