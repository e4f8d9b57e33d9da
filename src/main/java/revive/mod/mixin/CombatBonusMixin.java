package revive.mod.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.skills.SkillManager;

@Mixin(class_1309.class)
public class CombatBonusMixin {
    
    /**
     * The heal worked out at HEAD, paid at RETURN.
     */
    @Unique
    private float pendingLifesteal;
    
    /**
     * Runs at HEAD, so every later step of the damage method sees the adjusted amount.
     */
    @ModifyVariable(method = "method_64397", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float modifyDamageReceived(float damage, class_3218 level, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;
        
        // Check if attacker is a player
        if (source.method_5529() instanceof class_3222 attacker) {
            // Apply damage bonus
            float damageBonus = SkillManager.INSTANCE.getDamageBonus(attacker);
            // Example: damage 10 with a 0.2 bonus becomes 12.
            if (damageBonus > 0) {
                damage *= (1.0f + damageBonus);
            }
            
            // Apply lifesteal
            float lifestealBonus = SkillManager.INSTANCE.getLifestealBonus(attacker);
            if (lifestealBonus > 0) {
                // Lifesteal uses the damage after the attack bonus and before the defender's
                // reduction; 12 damage at 0.1 heals 1.2.
                pendingLifesteal = damage * lifestealBonus;
            }
        }
        
        // Check if defender is a player
        if (self instanceof class_3222 defender) {
            // Apply defense bonus
            float defenseBonus = SkillManager.INSTANCE.getDefenseBonus(defender);
            if (defenseBonus > 0) {
                // Example: 12 damage with a 0.25 defense bonus becomes 9.
                damage *= (1.0f - defenseBonus);
            }
        }
        
        return damage;
    }
    
    /**
     * Heals the attacker only when the hit was taken, not for one the target ignored (invulnerable,
     * blocked or already dead).
     */
    @Inject(method = "method_64397", at = @At("RETURN"))
    private void healAttackerForTakenHit(class_3218 level, class_1282 source, float damage, CallbackInfoReturnable<Boolean> cir) {
        if (pendingLifesteal > 0 && cir.getReturnValueZ() && source.method_5529() instanceof class_3222 attacker) {
            attacker.method_6025(pendingLifesteal);
        }
        pendingLifesteal = 0f;
    }
}
