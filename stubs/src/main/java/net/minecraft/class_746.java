// Stand-in for the game's ClientPlayerEntity (class_746): the client's own player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_3218 world, GameProfile profile) { super(world, profile); }
}
