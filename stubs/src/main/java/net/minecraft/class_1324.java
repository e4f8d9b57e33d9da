// Stand-in for the game's EntityAttributeInstance (class_1324): one attribute's base value on an entity.
package net.minecraft;

public class class_1324 {
    private double baseValue;

    public class_1324(class_1320 attribute) { this.baseValue = attribute.defaultValue(); }

    public void method_6192(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
