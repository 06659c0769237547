// Stand-in for Cloth Config's BooleanListEntry: toggle() does what a click on its button does.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class BooleanListEntry extends TooltipListEntry<Boolean> {
    private final Consumer<Boolean> saveConsumer;
    private boolean value;

    public BooleanListEntry(class_2561 fieldName, boolean value, Consumer<Boolean> saveConsumer) {
        super(fieldName);
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public void toggle() {
        value = !value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public void save() {
        saveConsumer.accept(value);
    }
}
