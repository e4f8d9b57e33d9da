// Stand-in for the game's ServerCommonNetworkHandler (class_8609): sends packets to one player.
package net.minecraft;

public abstract class class_8609 {
    public abstract void method_14364(class_2596 packet);
}
