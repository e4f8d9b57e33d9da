/*
 * Hooks the head of class_2248.method_9556. When level.method_8608() is false and the player is a
 * class_3222, it passes that player and the broken state's block to SkillManager.onBlockBreak
 * before the original method body runs.
 */
package revive.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.skills.SkillManager;

@Mixin(class_2248.class)
public class BlockBreakMixin {
    
    @Inject(method = "method_9556", at = @At("HEAD"))
    private void onPlayerDestroy(class_1937 level, class_1657 player, class_2338 pos, class_2680 state,
                                  class_2586 blockEntity, class_1799 tool, CallbackInfo ci) {
        if (level.method_8608()) return;
        // Other player types are ignored because SkillManager.onBlockBreak takes a class_3222.
        if (!(player instanceof class_3222 serverPlayer)) return;
        
        class_2248 block = state.method_26204();
        
        // Award skill XP based on block type
        SkillManager.INSTANCE.onBlockBreak(serverPlayer, block);
    }
}
