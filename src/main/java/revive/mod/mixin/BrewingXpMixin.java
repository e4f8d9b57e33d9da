package revive.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2589;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.skills.SkillManager;

/**
 * Awards brewing XP once per completed brew, to the nearest player.
 */
@Mixin(class_2589.class)
public abstract class BrewingXpMixin {
    
    /**
     * Shadowed so the static tick hook can read the stand's brew time.
     */
    @Shadow
    int field_11878;
    
    /**
     * Server tick for brewing stand - detects when brewing completes
     */
    @Inject(method = "method_31665", at = @At("HEAD"))
    private static void onServerTick(class_1937 level, class_2338 pos, class_2680 state, 
                                      class_2589 be, CallbackInfo ci) {
        // Only the server level can look up players and award XP.
        if (!(level instanceof class_3218 serverLevel)) return;
        
        // A brew time of 1 at the start of the tick means brewing finishes this tick
        int brewTime = ((BrewingXpMixin) (Object) be).field_11878;
        if (brewTime != 1) return;
        
        // Get nearest player within 8 blocks
        class_1657 nearestPlayer = serverLevel.method_18459(
            pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 8.0, false);
        
        if (nearestPlayer instanceof class_3222 serverPlayer) {
            // Give brewing XP for the finished potions
            SkillManager.INSTANCE.onPotionBrewed(serverPlayer, SkillManager.BREWING_XP_STANDARD);
        }
    }
}
