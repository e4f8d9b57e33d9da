package revive.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.skills.SkillManager;
import revive.mod.skills.SkillType;

@Mixin(class_1657.class)
public class MiningSpeedMixin {
    
    /**
     * At RETURN, so the bonus scales the speed vanilla already worked out.
     */
    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void onGetDestroySpeed(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 player = (class_1657)(Object)this;
        // Only server player instances get the bonus; any other instance keeps the vanilla speed.
        if (!(player instanceof class_3222 serverPlayer)) return;
        
        float originalSpeed = cir.getReturnValue();
        float bonus = 0.0f;
        
        SkillType skillType = SkillManager.INSTANCE.getSkillTypeForBlock(state.method_26204());
        // Blocks with no skill keep their vanilla speed.
        if (skillType == null) return;
        
        switch (skillType) {
            case MINING -> bonus = SkillManager.INSTANCE.getMiningSpeedBonus(serverPlayer);
            case WOODCUTTING -> bonus = SkillManager.INSTANCE.getWoodcuttingSpeedBonus(serverPlayer);
            case EXCAVATION -> bonus = SkillManager.INSTANCE.getExcavationSpeedBonus(serverPlayer);
            // Other skill types give no speed bonus.
            default -> { }
        }
        
        if (bonus > 0) {
            // Example: a vanilla speed of 4.0 with a 0.5 bonus becomes 6.0.
            float newSpeed = originalSpeed * (1.0f + bonus);
            cir.setReturnValue(newSpeed);
        }
    }
}
