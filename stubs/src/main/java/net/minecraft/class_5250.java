// Stand-in for the game's MutableText (class_5250): literal text.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    public class_5250(String text) { this.text = text; }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
    /**
     * The game also compares style and siblings.
     */
    @Override public boolean equals(Object o) { return o instanceof class_5250 t && t.text.equals(text); }
    @Override public int hashCode() { return text.hashCode(); }
}
