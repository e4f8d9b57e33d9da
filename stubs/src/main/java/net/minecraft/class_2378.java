// Stand-in for the game's Registry (class_2378): ids to values and back.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    Optional<class_6880.class_6883<T>> method_10223(class_2960 id);

    Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

    Set<class_2960> getIds();
}
