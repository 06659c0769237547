/*
 * Holds display toggles as static fields that the mixins and the HUD callback read on every use,
 * and builds a Cloth Config screen that edits three of them. The saving runnable is empty, so
 * saving only runs the per-entry consumers that set these fields.
 */
package com.norvifen.tiertagger.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModConfig {
    /**
     * Gates both the nametag renderer mixin and the display-name mixin.
     */
    public static boolean showNametag = true;
    public static boolean showTabList = true;
    public static boolean showHud = true;
    /**
     * Not offered on the screen. TierCache reads it once, when init() schedules the refresh.
     */
    public static int refreshIntervalMinutes = 10;

    public static class_437 createConfigScreen(class_437 parent) {
        // The screen is rebuilt on each open, so each toggle starts from the field's current
        // value.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("NorviFen Tier Tagger Config"));

        // Set saving behavior
        builder.setSavingRunnable(() -> {});

        // General category
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // The save consumer writes straight into the static field when the user saves; the reset
        // value of true matches the initializer.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Nametags"), showNametag)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> showNametag = newValue)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Tab List"), showTabList)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> showTabList = newValue)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show HUD"), showHud)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> showHud = newValue)
                .build());

        return builder.build();
    }
}
