// Stand-in for the game's WorldProperties.SpawnPoint (class_12064): a level's spawn block.
package net.minecraft;

public record class_12064(class_2338 pos) {
    public class_2338 method_74897() { return pos; }
}
