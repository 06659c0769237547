// Stand-in for Cloth Config's TooltipListEntry; this stand-in draws no tooltips.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public abstract class TooltipListEntry<T> extends AbstractConfigListEntry<T> {
    protected TooltipListEntry(class_2561 fieldName) {
        super(fieldName);
    }
}
