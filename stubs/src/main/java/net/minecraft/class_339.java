// Stand-in for the game's ClickableWidget (class_339): a rectangle with a label that can be inactive.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    public boolean field_22763 = true;
    protected int x, y, width, height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 getMessage() { return message; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 && isMouseOver(mouseX, mouseY) ? 0xFF6666AA : 0xFF555555);
        context.method_25300(class_310.method_1551().field_1772, message.getString(), x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected abstract void onClick();

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No click sound plays and there is no visible flag, unlike the game's widget, which plays
        // the button sound before its click handler.
        if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    @Override public String toString() {
        return "button \"" + class_327.strip(message.getString()) + "\" at " + x + "," + y + " size " + width + "x" + height + (field_22763 ? "" : " (inactive)");
    }
}
