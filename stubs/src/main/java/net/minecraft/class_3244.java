// Stand-in for the game's ServerPlayNetworkHandler (class_3244): a player's connection; packets are
// recorded on the player and printed.
package net.minecraft;

public class class_3244 extends class_8609 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    @Override
    public void method_14364(class_2596 packet) {
        String line = "[packet] " + packet;
        field_14140.received.add(line);
        field_14140.getServer().print(field_14140.getName(), line);
    }
}
