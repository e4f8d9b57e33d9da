package revive.mod.mixin;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.skills.SkillManager;

@Mixin(class_1536.class)
public abstract class FishingXpMixin {
    
    /**
     * Shadowed to reach the player who owns the hook.
     */
    @Shadow
    public abstract class_1657 method_6947();
    
    /**
     * Intercept the fishing hook's retrieve method to detect successful catches
     */
    @Inject(method = "method_6957", at = @At("RETURN"))
    private void onRetrieve(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
        class_1657 player = method_6947();
        // The owner can be any player type; only server players get XP.
        if (!(player instanceof class_3222 serverPlayer)) return;
        
        // Return value 1 means something was caught; 2 is a hook pulled off the ground and 3 or 5 a
        // hooked entity
        int result = cir.getReturnValue();
        if (result == 1) {
            // Rarity of the catch is not known here
            SkillManager.INSTANCE.onFishCaught(serverPlayer, false, false);
        }
    }
}
