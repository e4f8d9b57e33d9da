/*
 * Hooks the head of class_1309.method_6074. When the damage source's method_5529 entity is a
 * class_3222, it credits that player through SkillManager.onDamageDealt.
 */
package revive.mod.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.skills.SkillManager;

@Mixin(class_1309.class)
public class CombatXpMixin {
    
    @Inject(method = "method_6074", at = @At("HEAD"))
    private void onActuallyHurt(class_3218 level, class_1282 damageSource, float damageAmount, CallbackInfo ci) {
        // Check if player is the attacker
        if (damageSource.method_5529() instanceof class_3222 attacker) {
            // The amount credited is the value passed in, read at HEAD before the hooked method
            // runs.
            SkillManager.INSTANCE.onDamageDealt(attacker, damageAmount);
        }
    }
}
