// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): creating it runs the client entrypoints, as Fabric does.
package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_1297 field_1692;
    public class_437 field_1755;

    public class_310() {
        instance = this;
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Fixed 427x240 size, and unlike Minecraft, the previous screen's removed() is not called.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) return;
        screen.field_22787 = this;
        screen.field_22793 = field_1772;
        screen.field_22789 = 427;
        screen.field_22790 = 240;
        screen.method_25426();
    }
}
