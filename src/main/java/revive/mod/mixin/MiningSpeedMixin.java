package revive.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.skills.ClientSkillCache;
import revive.mod.skills.SkillManager;
import revive.mod.skills.SkillType;
import revive.mod.skills.SkillUpgrade;
import revive.mod.skills.SkillUpgrades;

@Mixin(class_1657.class)
public class MiningSpeedMixin {
    
    /**
     * At RETURN, so the bonus scales the speed vanilla already worked out.
     */
    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void onGetDestroySpeed(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 player = (class_1657)(Object)this;
        // Server players get the bonus from the server's skill data, and the client's own player from
        // the copy synced to it, as its speed drives the break progress; any other instance keeps the
        // vanilla speed.
        class_3222 serverPlayer = player instanceof class_3222 p ? p : null;
        if (serverPlayer == null && !(player instanceof class_746)) return;
        
        float originalSpeed = cir.getReturnValue();
        float bonus = 0.0f;
        
        SkillType skillType = SkillManager.INSTANCE.getSkillTypeForBlock(state.method_26204());
        // Blocks with no skill keep their vanilla speed.
        if (skillType == null) return;
        
        switch (skillType) {
            case MINING -> bonus = serverPlayer != null ? SkillManager.INSTANCE.getMiningSpeedBonus(serverPlayer) : clientBonus("mining_speed");
            case WOODCUTTING -> bonus = serverPlayer != null ? SkillManager.INSTANCE.getWoodcuttingSpeedBonus(serverPlayer) : clientBonus("chopping_speed");
            case EXCAVATION -> bonus = serverPlayer != null ? SkillManager.INSTANCE.getExcavationSpeedBonus(serverPlayer) : clientBonus("dig_speed");
            // Other skill types give no speed bonus.
            default -> { }
        }
        
        if (bonus > 0) {
            // Example: a vanilla speed of 4.0 with a 0.5 bonus becomes 6.0.
            float newSpeed = originalSpeed * (1.0f + bonus);
            cir.setReturnValue(newSpeed);
        }
    }
    
    /**
     * The upgrade's effect at the tier last synced to this client, as the server works it out.
     */
    @Unique
    private static float clientBonus(String upgradeId) {
        int tier = ClientSkillCache.INSTANCE.getSkillData().getUpgradeTier(upgradeId);
        SkillUpgrade upgrade = SkillUpgrades.INSTANCE.getUpgradeById(upgradeId);
        return tier > 0 && upgrade != null ? upgrade.getEffectAtTier(tier) : 0f;
    }
}
