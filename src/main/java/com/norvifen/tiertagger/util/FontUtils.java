/*
 * On first use, looks through class_2583's public methods for one that takes a single argument,
 * returns class_2583 and has a font-like name, then caches that method and its parameter type in
 * static fields. createFontArg converts the class_2960 id into whatever argument type the cached
 * method expects. applyFont then invokes the method on the given style. When no method is found or
 * any reflective step fails, the input style comes back unchanged.
 */
package com.norvifen.tiertagger.util;

import com.norvifen.tiertagger.NorviFenTierTagger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/**
 * Applies a font to a style, detecting the font method and its parameter
 * type at runtime via reflection.
 */
@Environment(EnvType.CLIENT)
public class FontUtils {
    private static Method withFontMethod = null;
    private static Class<?> fontParamType = null;
    /**
     * Set before the scan runs, so a failed lookup is never retried and later calls return the
     * style unchanged.
     */
    private static boolean initialized = false;

    public static class_2583 applyFont(class_2583 style, class_2960 fontId) {
        // A null style falls back to class_2583.field_24360, and a null font id means there is
        // nothing to apply.
        if (style == null) style = class_2583.field_24360;
        if (fontId == null) return style;

        if (!initialized) {
            initialized = true;
            // Scan for method inside Style class that takes one parameter and returns Style
            for (Method m : class_2583.class.getMethods()) {
                if (m.getParameterCount() == 1 && class_2583.class.isAssignableFrom(m.getReturnType())) {
                    String name = m.getName();
                    // The exact names are checked alongside any name containing "font". The first
                    // match is kept, in getMethods order, which the JDK does not fix.
                    if (name.equals("withFont") || name.equals("method_27704") || name.toLowerCase().contains("font")) {
                        withFontMethod = m;
                        fontParamType = m.getParameterTypes()[0];
                        withFontMethod.setAccessible(true);
                        NorviFenTierTagger.LOGGER.info("FontUtils found withFont method: " + m.getName() + " with param: " + fontParamType.getName());
                        break;
                    }
                }
            }
        }

        if (withFontMethod != null && fontParamType != null) {
            try {
                Object arg = createFontArg(fontParamType, fontId);
                // Only a factory method that returns null leads here; the other paths all return
                // an object.
                if (arg == null) return style;
                
                return (class_2583) withFontMethod.invoke(style, arg);
            } catch (Throwable t) {
                NorviFenTierTagger.LOGGER.error("FontUtils failed to invoke " + withFontMethod.getName(), t);
                return style;
            }
        }

        return style;
    }

    /**
     * Tries three sources in order and returns the first that works: the id itself if it already
     * has the target type, then a public one-argument constructor accepting it, then a public
     * static factory accepting it and returning the target type.
     */
    private static Object createFontArg(Class<?> targetType, class_2960 fontId) {
        if (targetType.isInstance(fontId)) {
            return fontId;
        }

        try {
            // 1. Look for a constructor taking the identifier
            for (Constructor<?> c : targetType.getConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isAssignableFrom(fontId.getClass())) {
                    c.setAccessible(true);
                    return c.newInstance(fontId);
                }
            }

            // 2. Look for a static factory method taking the identifier
            for (Method m : targetType.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(fontId.getClass()) && targetType.isAssignableFrom(m.getReturnType())) {
                    m.setAccessible(true);
                    return m.invoke(null, fontId);
                }
            }
        } catch (Throwable e) {
            // Ignore reflection failures, fall back to the identifier itself
        }

        // Falling back to the raw id moves any type mismatch to the invoke call in applyFont,
        // where it is caught.
        return fontId;
    }
}
