// Stand-in for the game's LivingEntity (class_1309): health, the max-health attribute, effects.
// Concrete here so a run can spawn a plain mob with health to attack.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_1309 extends class_1297 {
    private final String name;
    protected float health;
    protected boolean dead;
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    public final Set<String> statusEffects = new LinkedHashSet<>();

    public class_1309(class_3218 world, String name, float maxHealth) {
        super(world);
        this.name = name;
        method_5996(class_5134.field_23716).method_6192(maxHealth);
        this.health = maxHealth;
    }

    @Override public String getName() { return name; }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349()));
    }

    public float method_6063() { return (float) method_5996(class_5134.field_23716).getValue(); }
    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(health, method_6063())); }
    public void method_6025(float amount) { if (health > 0) method_6033(health + amount); }
    public boolean method_29504() { return health <= 0f; }

    public boolean method_6012() {
        boolean had = !statusEffects.isEmpty();
        statusEffects.clear();
        return had;
    }

    /** damage: applies the damage and dies when no health is left; false when nothing was taken. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_29504() || amount <= 0f) return false;
        method_6074(world, source, amount);
        if (method_29504()) method_6078(source);
        return true;
    }

    /** applyDamage: lowers health. */
    protected void method_6074(class_3218 world, class_1282 source, float amount) {
        method_6033(health - amount);
    }

    /** onDeath: a mob is removed from its level. */
    public void method_6078(class_1282 source) {
        dead = true;
        world.removeEntity(this);
    }
}
