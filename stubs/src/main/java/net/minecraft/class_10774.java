// Stand-in for the game's EntityCollisionHandler (class_10774): collects effects of blocks an entity is inside.
package net.minecraft;

public interface class_10774 {
    class_10774 NONE = new class_10774() {};
}
