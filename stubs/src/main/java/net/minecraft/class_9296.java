// Stand-in for the game's ProfileComponent (class_9296): the profile a player head shows.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Optional;

public final class class_9296 {
    private final GameProfile profile;

    private class_9296(GameProfile profile) { this.profile = profile; }

    public static class_9296 method_73307(GameProfile profile) { return new class_9296(profile); }

    public GameProfile method_73313() { return profile; }

    public Optional<String> method_73317() { return Optional.ofNullable(profile.name()); }

    @Override public String toString() { return profile.toString(); }
}
