// Stand-in for Minecraft 1.21.1's ClickEvent (class_2558) and its Action enum (class_2559).
package net.minecraft;

public class class_2558 {
    public final class_2559 action;
    public final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum class_2559 {
        field_11749 // OPEN_URL
    }
}
