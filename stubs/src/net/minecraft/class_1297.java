// Stand-in for Minecraft 1.21.1's Entity (class_1297).
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final UUID uuid;
    private final String name;

    protected class_1297(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /**
     * Unlike Minecraft's Entity, adds no team decoration or hover event.
     */
    public class_2561 method_5476() {
        return method_5477();
    }
}
