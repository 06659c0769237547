// Stand-in for Cloth Config's ConfigEntryBuilder.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import net.minecraft.class_2561;

public interface ConfigEntryBuilder {
    static ConfigEntryBuilder create() {
        // Boolean toggles only, unlike Cloth Config's builder.
        return BooleanToggleBuilder::new;
    }

    BooleanToggleBuilder startBooleanToggle(class_2561 fieldNameKey, boolean value);
}
