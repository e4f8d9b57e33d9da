// Stand-in for the game's Permission (class_12087): a permission level a command may require.
package net.minecraft;

public record class_12087(int level) {
}
