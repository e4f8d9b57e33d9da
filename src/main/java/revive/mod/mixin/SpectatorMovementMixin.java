package revive.mod.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.RestrictedSpectatorManager;

@Mixin(class_3222.class)
public class SpectatorMovementMixin {
    
    /**
     * Kept per player; null means no safe position recorded yet.
     */
    @Unique
    private class_243 hardcore_mod$lastSafePosition = null;
    
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        
        // Check if player is in restricted spectator mode
        if (!RestrictedSpectatorManager.INSTANCE.isRestricted(player)) {
            // Reset when the restriction ends so a stale position is never reused later.
            hardcore_mod$lastSafePosition = null;
            return;
        }
        
        class_243 currentPos = player.method_73189();
        class_3218 world = player.method_51469();
        
        // Initialize safe position
        if (hardcore_mod$lastSafePosition == null) {
            // The first restricted tick only records a position; checks start on the next tick.
            hardcore_mod$lastSafePosition = currentPos;
            return;
        }
        
        // Check if player is inside blocks
        class_2338 blockPos = class_2338.method_49637(
            currentPos.field_1352, 
            currentPos.field_1351, 
            currentPos.field_1350
        );
        
        // Check both feet and head position for inside blocks
        class_2338 headPos = blockPos.method_10084();
        
        boolean feetInSolid = world.method_8320(blockPos).method_51367();
        boolean headInSolid = world.method_8320(headPos).method_51367();
        
        // The safe position is not updated while inside a block, so the player returns to the last
        // clear spot.
        if (feetInSolid || headInSolid) {
            // Player is inside a block, teleport back to safe position
            player.method_5859(
                hardcore_mod$lastSafePosition.field_1352,
                hardcore_mod$lastSafePosition.field_1351,
                hardcore_mod$lastSafePosition.field_1350
            );
            // Motion is also set on the teleport so movement does not carry the player straight
            // back in.
            player.method_18799(class_243.field_1353);
        } else {
            // Player is in safe position, remember it
            hardcore_mod$lastSafePosition = currentPos;
        }
    }
}
