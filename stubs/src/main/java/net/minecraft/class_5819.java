// Stand-in for the game's Random (class_5819).
package net.minecraft;

public interface class_5819 {
    long method_43055();

    static class_5819 create() {
        java.util.Random random = new java.util.Random();
        return random::nextLong;
    }
}
