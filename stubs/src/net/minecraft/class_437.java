// Stand-in for Minecraft 1.21.1's Screen (class_437): render draws the background, whose blur may be applied once a
// frame (the client makes a DrawContext for each frame).
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private class_332 blurredFrame;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (context == blurredFrame) throw new IllegalStateException("Can only blur once per frame");
        blurredFrame = context;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
