// Stand-in for the game's TextRenderer (class_327): every visible character is 6 px wide, formatting codes take no width.
// Formatting codes (§0-§f colours, §l bold, §r reset) style the runs that follow them, as in the game.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    private static final String CODES = "0123456789abcdef";
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    public final int fontHeight = 9;

    public int method_1727(String text) { return strip(text).length() * CHAR_WIDTH; }

    public static String strip(String text) { return text.replaceAll("§.", ""); }

    /** The text as drawn in the colour given: each run of one style as "text" #RRGGBB [bold], joined by ", ". */
    public static String runs(String text, int color) {
        StringBuilder out = new StringBuilder(), run = new StringBuilder();
        int current = color & 0xFFFFFF;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§' || i + 1 == text.length()) {
                run.append(c);
                continue;
            }
            char code = Character.toLowerCase(text.charAt(++i));
            int colorIndex = CODES.indexOf(code);
            if (colorIndex < 0 && code != 'r' && (code != 'l' || bold)) continue;
            flush(out, run, current, bold);
            if (code == 'l') bold = true;
            else {
                current = colorIndex < 0 ? color & 0xFFFFFF : COLORS[colorIndex];
                bold = false;
            }
        }
        flush(out, run, current, bold);
        return out.length() == 0 ? String.format("\"\" #%06X", color & 0xFFFFFF) : out.toString();
    }

    private static void flush(StringBuilder out, StringBuilder run, int color, boolean bold) {
        if (run.length() == 0) return;
        out.append(out.length() == 0 ? "" : ", ").append('"').append(run).append("\" ").append(String.format("#%06X", color)).append(bold ? " bold" : "");
        run.setLength(0);
    }
}
