// Stand-in for the game's FishingBobberEntity (class_1536): a cast hook that may have a catch.
package net.minecraft;

public class class_1536 extends class_1297 {
    private final class_1657 owner;
    private final class_1799 catchStack;
    private final boolean onGround;

    public class_1536(class_1657 owner, class_1799 catchStack, boolean onGround) {
        super(owner.getWorld());
        this.owner = owner;
        this.catchStack = catchStack;
        this.onGround = onGround;
        setPosition(owner.method_23317(), owner.method_23318(), owner.method_23321());
    }

    public class_1657 method_6947() { return owner; }

    /** use: reels the hook in; with a catch the owner gets it and the rod takes 1 damage (the result), off the ground 2. */
    public int method_6957(class_1799 usedItem) {
        if (onGround) return 2;
        if (catchStack == null || catchStack.method_7960()) return 0;
        if (!owner.method_31548().method_7394(catchStack.method_7972())) owner.method_7328(catchStack.method_7972(), false);
        return 1;
    }
}
