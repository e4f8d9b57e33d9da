/*
 * Hooks the tail of class_3222.method_5773, so the check runs after the rest of that method. The
 * player goes to SkillManager.onPlayerTick only when field_6012 is a multiple of 20 and neither
 * method_29504 nor method_7325 returns true.
 */
package revive.mod.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import revive.mod.skills.SkillManager;

@Mixin(class_3222.class)
public class ExplorationXpMixin {

  @Inject(method = "method_5773", at = @At("TAIL"))
  private void onTick(CallbackInfo ci) {
    class_3222 player = (class_3222) (Object) this;

    // Only run every 20 ticks (1 second)
    if (player.field_6012 % 20 != 0)
      return;

    // Don't check if dead or in spectator mode
    if (player.method_29504() || player.method_7325()) {
      return;
    }

    SkillManager.INSTANCE.onPlayerTick(player);
  }
}
