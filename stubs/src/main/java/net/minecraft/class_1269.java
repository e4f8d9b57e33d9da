// Stand-in for the game's ActionResult (class_1269).
package net.minecraft;

public interface class_1269 {
    class_9859 field_5811 = new class_9859();
    class_9860 field_5812 = new class_9860();
    class_1269 field_5814 = new class_1269() { @Override public String toString() { return "FAIL"; } };

    final class class_9859 implements class_1269 {
        @Override public String toString() { return "PASS"; }
    }

    /**
     * Carries no swing source or item context, unlike the game's Success record.
     */
    final class class_9860 implements class_1269 {
        @Override public String toString() { return "SUCCESS"; }
    }
}
