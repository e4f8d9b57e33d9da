// Stand-in for the game's DimensionType (class_2874): the height range of a level.
package net.minecraft;

public record class_2874(int minY, int height) {
}
