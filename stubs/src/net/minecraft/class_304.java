// Stand-in for Minecraft 1.21.1's KeyBinding (class_304): each binding is kept by its translation key, as the game does.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    public static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();
    public int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        KEYS_BY_ID.put(translationKey, this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
