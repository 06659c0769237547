// Stand-in for Minecraft 1.21.1's DrawContext (class_332): each text is printed after the name of what draws it.
package net.minecraft;

public class class_332 {
    private final String drawer;

    public class_332(String drawer) {
        this.drawer = drawer;
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        System.out.println(drawer + ": " + text.getString());
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        System.out.println(drawer + ": " + text);
        return x;
    }
}
