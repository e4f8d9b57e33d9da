package revive.mod.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.GameSessionManager;
import revive.mod.PlayerStateData;
import revive.mod.PlayerStateManager;
import revive.mod.ReviveRecipeManager;

/**
 * Shows a revive totem as a preview in the result slot whenever the crafting grid holds a valid
 * revive recipe.
 */
@Mixin(class_1714.class)
public abstract class CraftingMenuMixin extends class_1703 {
    
    @Unique
    private static final Logger LOGGER = LoggerFactory.getLogger("hardcore-mod-crafting");
    
    /**
     * Only there so the class compiles; Mixin merges the class body into the target and never runs
     * this constructor.
     */
    protected CraftingMenuMixin() {
        super(null, 0);
    }
    
    /**
     * Detect when crafting grid changes and display resurrection recipe in the result slot
     */
    @Inject(method = "method_7609", at = @At("TAIL"))
    private void onSlotsChanged(class_1263 container, CallbackInfo ci) {
        // Menu slot 0 is the result slot; the grid follows at indices 1 to 9.
        class_1735 resultSlot = this.field_7761.get(0);
        if (resultSlot == null || resultSlot.field_7871 == null) {
            return;
        }
        
        // Containers with fewer than 9 slots cannot hold the 3x3 recipe.
        if (container.method_5439() < 9) {
            return; // Not a crafting container
        }
        
        // Don't process if game has ended
        if (!GameSessionManager.INSTANCE.isGameActive()) {
            return;
        }
        
        // Get the crafting grid items (3x3 = 9 slots, indices 1-9 in the menu)
        List<class_1799> craftingItems = new ArrayList<>();
        // The size check means a shorter slot list gives fewer than 9 entries rather than an
        // exception.
        for (int i = 1; i <= 9; i++) {
            if (i < this.field_7761.size()) {
                class_1735 slot = this.field_7761.get(i);
                craftingItems.add(slot.method_7677().method_7972());
            }
        }
        
        // Check if this is a valid resurrection recipe
        UUID deadPlayerUUID = ReviveRecipeManager.INSTANCE.checkReviveRecipe(craftingItems);
        
        if (deadPlayerUUID != null) {
            // Valid revive recipe detected!
            PlayerStateData deadPlayerState = PlayerStateManager.INSTANCE.getPlayerState(deadPlayerUUID);
            // A UUID with no stored state gets no preview, and the vanilla result stays.
            if (deadPlayerState != null) {
                // Create the revive totem for display preview
                class_1799 reviveTotem = ReviveRecipeManager.INSTANCE.createReviveTotem(
                    deadPlayerUUID, deadPlayerState.getPlayerName());
                
                // Display the totem in the result slot
                if (resultSlot != null && resultSlot.field_7871 != null) {
                    // Runs at TAIL, so this overwrites whatever vanilla put in the result slot.
                    resultSlot.field_7871.method_5447(0, reviveTotem);
                }
                
                LOGGER.debug("Revive recipe detected - showing revive totem in result slot");
            }
        }
    }
}
