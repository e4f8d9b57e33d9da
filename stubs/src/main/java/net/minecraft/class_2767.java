// Stand-in for the game's PlaySoundS2CPacket (class_2767).
package net.minecraft;

public record class_2767(class_6880<class_3414> sound, class_3419 category, double x, double y, double z, float volume, float pitch, long seed) implements class_2596 {
    @Override public String toString() {
        return "sound " + sound.comp_349() + String.format(" at %.1f %.1f %.1f", x, y, z);
    }
}
