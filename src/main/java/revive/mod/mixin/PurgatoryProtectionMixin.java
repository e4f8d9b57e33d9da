/*
 * Hooks the head of class_1657.method_21701. When the level's method_27983 key equals
 * DimensionManager's purgatory key, it sets the return value to true, which ends the call before
 * the original method runs. In every other level the original result stands.
 */
package revive.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.DimensionManager;

@Mixin(class_1657.class)
public class PurgatoryProtectionMixin {

    /**
     * Prevent block placement/destruction in Purgatory
     */
    @Inject(method = "method_21701", at = @At("HEAD"), cancellable = true)
    private void onBlockActionRestricted(
            class_1937 level,
            class_2338 pos,
            class_1934 gameType,
            CallbackInfoReturnable<Boolean> cir) {
        // Check if in Purgatory dimension
        if (level.method_27983().equals(DimensionManager.INSTANCE.getPURGATORY_DIMENSION_KEY())) {
            // Deny block modifications in Purgatory
            cir.setReturnValue(true);
        }
    }
}
