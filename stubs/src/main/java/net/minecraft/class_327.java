// Stand-in for the game's TextRenderer (class_327): every visible character is 6 px wide, formatting codes none.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int fontHeight = 9;

    public int method_1727(String text) { return strip(text).length() * CHAR_WIDTH; }

    public static String strip(String text) { return text.replaceAll("§.", ""); }
}
