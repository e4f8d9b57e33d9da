// Stand-in for the game's PermissionPredicate (class_12096): what a command source may do.
package net.minecraft;

public interface class_12096 {
    boolean hasPermission(class_12087 permission);
}
