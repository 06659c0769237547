// Stand-in for Cloth Config's config screen: draws its title, categories and entries; saves or quits to the parent.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final Map<String, List<AbstractConfigListEntry<?>>> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_437 parent, class_2561 title, Map<String, List<AbstractConfigListEntry<?>>> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
        int y = 24;
        for (Map.Entry<String, List<AbstractConfigListEntry<?>>> category : categories.entrySet()) {
            context.method_27534(field_22793, class_2561.method_43470(category.getKey()), field_22789 / 2, y += 16, 0xFFFFFF);
            for (AbstractConfigListEntry<?> entry : category.getValue()) {
                // Each entry is drawn as one plain "name: value" text line, where Cloth Config
                // draws a widget per entry.
                context.method_25303(field_22793, entry.getFieldName().getString() + ": " + entry.getValue(), 20, y += 16, 0xFFFFFF);
            }
        }
    }

    /** Flips the toggle with that title, as a click on it does. */
    public void toggle(String fieldName) {
        categories.values().stream().flatMap(List::stream)
                .filter(entry -> entry instanceof BooleanListEntry && entry.getFieldName().getString().equals(fieldName))
                .findFirst().map(BooleanListEntry.class::cast)
                .orElseThrow(() -> new IllegalArgumentException("No toggle named " + fieldName)).toggle();
    }

    public void saveAll(boolean openOtherScreens) {
        categories.values().forEach(entries -> entries.forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        if (openOtherScreens) field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
