package revive.mod.mixin;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import revive.mod.ReviveRecipeManager;

@Mixin(class_1799.class)
public class ReviveTotemUseMixin {
    
    /**
     * At HEAD and not cancellable, so the vanilla use still runs after this hook.
     */
    @Inject(method = "method_7913", at = @At("HEAD"))
    private void onItemUse(class_1937 level, class_1657 player, class_1268 hand, 
                           CallbackInfoReturnable<class_1269> cir) {
        // Revival is handled on the server only.
        if (level.method_8608()) return;
        
        class_1799 stack = (class_1799) (Object) this;
        
        // Check if this is a totem
        if (!stack.method_31574(class_1802.field_8288)) return;
        
        // Only server players can use revive totems
        if (!(player instanceof class_3222 serverPlayer)) return;
        
        // Check if this is a revive totem
        UUID targetUUID = ReviveRecipeManager.INSTANCE.getReviveTotemTarget(stack);
        // Ordinary totems have no target and fall through to vanilla behaviour.
        if (targetUUID != null) {
            // This is a revive totem, process it
            ReviveRecipeManager.INSTANCE.onReviveTotemUsed(stack, serverPlayer);
        }
    }
}
