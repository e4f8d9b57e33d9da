// Stand-in for Brigadier's Message: anything that can render as a plain string.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
