// Stand-in for the game's RegistryOps (class_6903): another form of data's ops, able to name the server's registry entries.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
    final DynamicOps<T> delegate;

    class_6903(DynamicOps<T> delegate) { this.delegate = delegate; }
}
