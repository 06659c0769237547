// Stand-in for Cloth Config's BooleanToggleBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;

public class BooleanToggleBuilder {
    private final class_2561 fieldName;
    private final boolean value;
    private Consumer<Boolean> saveConsumer = newValue -> { };

    public BooleanToggleBuilder(class_2561 fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /** The default feeds Cloth Config's reset button, which this stand-in does not draw. */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        // The argument is dropped; no default is kept.
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public BooleanListEntry build() {
        return new BooleanListEntry(fieldName, value, saveConsumer);
    }
}
