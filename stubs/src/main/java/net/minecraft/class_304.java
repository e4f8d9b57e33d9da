// Stand-in for the game's KeyBinding (class_304): a key that counts its presses until they are read.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final class_11900 category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public String getTranslationKey() { return translationKey; }
    public int getCode() { return code; }
    public void press() { timesPressed++; }

    /** wasPressed: true once for each press not yet read. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public record class_11900(String id) {
        public static final class_11900 field_62558 = new class_11900("gameplay");
    }
}
