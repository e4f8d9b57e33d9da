// Stand-in for the game's Screen (class_437): children, drawables, size and the client's font.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {
    protected final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) { this.title = title; }

    /** Called by the client when the screen is shown or resized. */
    public final void init(class_310 client, int width, int height) {
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {}

    public void method_25393() {}

    public boolean method_25421() { return true; }

    protected void method_41843() {
        children.clear();
        drawables.clear();
        method_25426();
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
        if (child instanceof class_4068 d) drawables.remove(d);
    }

    public List<? extends class_364> method_25396() { return children; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike the game, the child that takes the click is not made the focused element, and no
        // drag starts.
        for (class_364 child : new ArrayList<>(children)) if (child.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }
}
