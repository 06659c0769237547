// Stand-in for Minecraft 1.21.1's Style (class_2583): an immutable set of font, colour, bold, underline and click event.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);
    public final class_2960 font;
    /**
     * The colour is kept as the Formatting constant itself, whereas Minecraft's Style converts it
     * to a TextColor.
     */
    public final class_124 color;
    public final Boolean bold;
    public final Boolean underline;
    public final class_2558 clickEvent;

    private class_2583(class_2960 font, class_124 color, Boolean bold, Boolean underline, class_2558 clickEvent) {
        this.font = font;
        this.color = color;
        this.bold = bold;
        this.underline = underline;
        this.clickEvent = clickEvent;
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font, color, bold, underline, clickEvent);
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(font, color, bold, underline, clickEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(font, color, bold, underline, clickEvent);
    }

    public class_2583 method_30938(Boolean underline) {
        return new class_2583(font, color, bold, underline, clickEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(font, color, bold, underline, clickEvent);
    }
}
