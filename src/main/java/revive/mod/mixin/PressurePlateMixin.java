/*
 * Hooks the head of class_2231.method_9548 to catch a class_3222 stepping on a plate in a level
 * where method_8608 is false. It routes by the player's dimension id: the purgatory id goes to
 * handlePurgatoryPressurePlate, "hardcore-mod:challenge" goes to handleChallengePressurePlate, and
 * any other id does nothing. Each handler reads the player's PlayerStateData and returns unless
 * the player may still complete. It then checks the block under the plate before calling the
 * completion callback. The completion flags are only read here, never set.
 */
package revive.mod.mixin;

import net.minecraft.class_10774;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2231;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.ChallengeManager;
import revive.mod.DeathHandler;
import revive.mod.DimensionManager;
import revive.mod.PlayerStateData;
import revive.mod.PlayerStateManager;
import revive.mod.PlayerStatus;

@Mixin(class_2231.class)
public class PressurePlateMixin {
    
    @Inject(method = "method_9548", at = @At("HEAD"))
    private void onEntityInside(class_2680 state, class_1937 level, class_2338 pos, 
                                  class_1297 entity,
                                  class_10774 effectApplier, 
                                  boolean flag, CallbackInfo ci) {
        if (level.method_8608()) return;
        
        if (!(entity instanceof class_3222 player)) return;
        
        // The id comes from the player's own level through method_51469, not from the level
        // parameter.
        String dimensionId = player.method_51469().method_27983().method_29177().toString();
        
        // Handle Purgatory parkour completion
        if (dimensionId.equals(DimensionManager.PURGATORY_DIMENSION_ID)) {
            handlePurgatoryPressurePlate(player, level, pos);
            return;
        }
        
        // Handle Challenge world completion
        if (dimensionId.equals("hardcore-mod:challenge")) {
            handleChallengePressurePlate(player, level, pos);
            return;
        }
    }
    
    private void handlePurgatoryPressurePlate(class_3222 player, class_1937 level, class_2338 pos) {
        PlayerStateData playerState = PlayerStateManager.INSTANCE.getPlayerState(player);
        
        // Only process if player is in purgatory and hasn't completed parkour
        if (playerState.getStatus() != PlayerStatus.IN_PURGATORY) return;
        // Once getParkourCompleted is true, later steps on the plate never call onParkourComplete
        // again.
        if (playerState.getParkourCompleted()) return;
        
        // Check the block beneath the plate
        class_2338 below = pos.method_10074();
        // Only a plate resting on class_2246.field_10205 counts. The finish platform check then
        // uses both the player's method_5667 value and the plate position.
        if (level.method_8320(below).method_26204() != class_2246.field_10205) return;
        
        // Check if this is the finish platform
        if (!DimensionManager.INSTANCE.isPlayerFinishPlatform(player.method_5667(), pos)) return;
        
        // Parkour completed!
        DeathHandler.INSTANCE.onParkourComplete(player);
    }
    
    private void handleChallengePressurePlate(class_3222 player, class_1937 level, class_2338 pos) {
        PlayerStateData playerState = PlayerStateManager.INSTANCE.getPlayerState(player);
        
        // Only process if player is in the Challenge world and hasn't completed the challenge
        if (!playerState.getInChallengeWorld()) return;
        // Unlike the purgatory handler, no platform check follows, so any plate on
        // class_2246.field_10234 in this dimension completes the challenge.
        if (playerState.getChallengeCompleted()) return;
        
        // Check the block beneath the plate
        class_2338 below = pos.method_10074();
        if (level.method_8320(below).method_26204() != class_2246.field_10234) return;
        
        // Challenge completed! Call the ChallengeManager
        ChallengeManager.INSTANCE.onChallengeComplete(player);
    }
}
