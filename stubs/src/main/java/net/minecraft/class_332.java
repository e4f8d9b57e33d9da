// Stand-in for the game's DrawContext (class_332): draw calls are recorded as lines, not rendered.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> calls = new ArrayList<>();

    private static String color(int argb) { return String.format("#%06X", argb & 0xFFFFFF); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        calls.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + " " + color(color));
    }

    public void method_73198(int x, int y, int width, int height, int color) {
        calls.add("outline " + x + "," + y + " size " + width + "x" + height + " " + color(color));
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return; // a colour with no alpha draws nothing, as in the game
        calls.add("text " + class_327.runs(text, color) + " at " + x + "," + y);
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        method_51433(font, text, x, y, color, true);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }
}
