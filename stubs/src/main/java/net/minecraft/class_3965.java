// Stand-in for the game's BlockHitResult (class_3965): the block a player clicked.
package net.minecraft;

public record class_3965(class_2338 pos) {
    public class_2338 method_17777() { return pos; }
}
