// Stand-in for the game's PlayerManager (class_3324): the online players and the operators.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    /**
     * Operators are kept only in memory here, while the game also saves them to ops.json.
     */
    private final Set<UUID> operators = new HashSet<>();

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void addToOperators(UUID uuid) { operators.add(uuid); }
    public boolean isOperator(UUID uuid) { return operators.contains(uuid); }
}
