package revive.mod.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8566;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.GameSessionManager;
import revive.mod.PlayerStateData;
import revive.mod.PlayerStateManager;
import revive.mod.ReviveRecipeManager;

/**
 * Turns taking a crafted result into a revive totem when the grid holds a valid revive recipe.
 */
@Mixin(class_1734.class)
public class CraftingMixin {
    
    @Unique
    private static final Logger LOGGER = LoggerFactory.getLogger("hardcore-mod-crafting");
    
    /**
     * The crafting grid container read and cleared below.
     */
    @Shadow
    @Final
    private class_8566 field_7870;
    
    @Shadow
    @Final
    private class_1657 field_7868;
    
    /**
     * Detect when a player takes an item from the crafting result slot
     * We check if this is a valid revive recipe and give them the revive totem
     */
    @Inject(method = "method_7667", at = @At("HEAD"))
    private void onCraftingResult(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        
        // Don't process if game has ended
        if (!GameSessionManager.INSTANCE.isGameActive()) {
            return;
        }
        
        // Get the crafting grid items
        List<class_1799> craftingItems = new ArrayList<>();
        LOGGER.info("Checking crafting grid with {} slots", this.field_7870.method_5439());
        // Every slot is added, empty ones too, so the recipe check sees grid positions.
        for (int i = 0; i < this.field_7870.method_5439(); i++) {
            class_1799 item = this.field_7870.method_5438(i);
            craftingItems.add(item);
            // Only non-empty slots are logged, at info level, on every craft.
            if (!item.method_7960()) {
                LOGGER.info("Slot {}: {} x{}", i, item.method_7909().toString(), item.method_7947());
            }
        }
        
        // Check if this is a valid resurrection recipe
        UUID deadPlayerUUID = ReviveRecipeManager.INSTANCE.checkReviveRecipe(craftingItems);
        
        if (deadPlayerUUID != null) {
            LOGGER.info("Valid revive recipe found for player UUID: {}", deadPlayerUUID);
            // Valid revive recipe! Give the player a revive totem
            
            // Get the dead player's name for the totem
            PlayerStateData deadPlayerData = PlayerStateManager.INSTANCE.getPlayerState(deadPlayerUUID);
            // With no stored state for the UUID, the vanilla craft goes ahead unchanged.
            if (deadPlayerData != null) {
                // Create a revive totem
                class_1799 totem = ReviveRecipeManager.INSTANCE.createReviveTotem(
                    deadPlayerUUID, deadPlayerData.getPlayerName());
                
                // Give it to the player instead of the recipe output. A shift-click has already moved
                // the preview totem into the inventory and left stack empty; then none is given.
                boolean alreadyMoved = stack.method_7960();
                stack.method_7939(0); // Prevent the actual recipe output
                
                // When the inventory cannot take the totem, it is dropped at the player instead.
                if (!alreadyMoved && !serverPlayer.method_31548().method_7394(totem)) {
                    // If inventory is full, drop the item
                    serverPlayer.method_7328(totem, false);
                }
                
                // Clear the crafting slots
                for (int i = 0; i < this.field_7870.method_5439(); i++) {
                    // Clears all grid slots so the recipe items are used up and cannot be crafted
                    // again.
                    this.field_7870.method_5447(i, class_1799.field_8037);
                }
                
                // Send message to player
                serverPlayer.method_64398(class_2561.method_43470("§a§lRevive Totem crafted!"));
                serverPlayer.method_64398(class_2561.method_43470("§eUse it (right-click) to activate the revival!"));
                
                LOGGER.info("Revive totem given to {}", serverPlayer.method_7334().name());
            }
        }
    }
}
