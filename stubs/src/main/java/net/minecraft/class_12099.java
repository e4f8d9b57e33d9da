// Stand-in for the game's DefaultPermissions (class_12099).
package net.minecraft;

public final class class_12099 {
    /** GAMEMASTERS: operator commands (permission level 2). */
    public static final class_12087 field_63210 = new class_12087(2);

    private class_12099() {}
}
