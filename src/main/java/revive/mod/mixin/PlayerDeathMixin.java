/*
 * Hooks the head of class_3222.method_6078 and hands the player and damage source to
 * DeathHandler.handleDeath, whose boolean decides whether the rest of method_6078 runs.
 */
package revive.mod.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.DeathHandler;

@Mixin(class_3222.class)
public class PlayerDeathMixin {
    
    @Inject(method = "method_6078", at = @At("HEAD"), cancellable = true)
    private void onPlayerDeath(class_1282 damageSource, CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        
        // Process death and determine if the vanilla death should be cancelled
        boolean shouldCancel = DeathHandler.INSTANCE.handleDeath(player, damageSource);
        
        if (shouldCancel) {
            // Cancelling at HEAD skips the whole original method body. With false, the original
            // runs after the handler.
            ci.cancel();
        }
    }
}
