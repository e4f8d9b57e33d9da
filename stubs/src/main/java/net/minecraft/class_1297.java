// Stand-in for the game's Entity (class_1297): position, rotation, velocity and the level it is in.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;
    protected class_243 velocity = class_243.field_1353;
    protected UUID uuid = UUID.randomUUID();
    protected int fireTicks;
    public int field_6012;
    public double field_6017;

    protected class_1297(class_3218 world) { this.world = world; }

    public class_3218 getWorld() { return world; }
    public UUID method_5667() { return uuid; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public boolean method_7325() { return false; }
    public void method_5646() { fireTicks = 0; }
    public void setOnFire(int ticks) { fireTicks = ticks; }
    public boolean isOnFire() { return fireTicks > 0; }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** requestTeleport: moves within the current level. */
    public void method_5859(double x, double y, double z) { setPosition(x, y, z); }

    /** teleport: moves to the level and position; true when it happened. */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch, boolean resetCamera) {
        if (this.world != world) {
            this.world.removeEntity(this);
            this.world = world;
            world.addEntity(this);
        }
        setPosition(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    /** tick: once per server tick; an entity inside a block gets that block's collision. */
    public void method_5773() {
        field_6012++;
        if (fireTicks > 0) fireTicks--;
        class_2338 pos = method_24515();
        class_2680 state = world.method_8320(pos);
        if (!state.method_26215()) state.method_26204().onEntityInside(state, world, pos, this);
    }

    public String getName() { return "entity"; }
}
