/*
 * Rewrites the label text handed to the entity renderer's label method before it draws, so player
 * nametags gain a tier prefix. For a player the cache knows, a ranked tier becomes a font-styled
 * mode icon, the bracketed tier and the original name, and Unranked becomes a plain [Unranked]
 * prefix. Unknown players, non-players and a disabled showNametag keep the text unchanged.
 */
package com.norvifen.tiertagger.mixins;

import com.norvifen.tiertagger.NorviFenTierTagger;
import com.norvifen.tiertagger.config.ModConfig;
import com.norvifen.tiertagger.profile.PlayerTierData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin121<T extends class_1297> {

    /**
     * HEAD with argsOnly targets the incoming text argument, and the component the handler returns
     * replaces it for the rest of the method; the entity argument is captured alongside it.
     */
    @ModifyVariable(
            method = "method_3926",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_2561 modifyNametagText(class_2561 text, T entity) {
        if (!ModConfig.showNametag) return text;
        if (entity instanceof class_742 player) {
            PlayerTierData data = NorviFenTierTagger.getTierCache().getPlayer(player.method_5667(), player.method_5477().getString());
            if (data != null) {
                String tier = data.getHighestTier();
                // Compared case-sensitively, unlike the other mixins, so only the exact string
                // Unranked takes the else branch.
                if (!tier.equals("Unranked")) {
                    String mode = data.getHighestTierMode();
                    String iconStr = getIconForMode(mode);

                    // Set up icon text with custom font styling
                    class_2561 iconText = class_2561.method_43470(iconStr)
                            .method_10862(class_2583.field_24360.method_27704(class_2960.method_60655(NorviFenTierTagger.MOD_ID, "tiers")));

                    // Create tier text in default font
                    class_2561 tierText = class_2561.method_43470(" [" + tier + "] ");

                    // Result: [Icon] [Tier] PlayerName
                    return class_2561.method_43473()
                            .method_10852(iconText)
                            .method_10852(tierText)
                            .method_10852(text);
                } else {
                    // Unranked formatting
                    return class_2561.method_43470("[Unranked] ").method_10852(text);
                }
            }
        }
        return text;
    }

    /**
     * Modes match after lowercasing, so SWORD and sword give the same glyph; null or unlisted
     * modes give an empty string, which leaves an empty icon component before the tier.
     */
    private String getIconForMode(String mode) {
        if (mode == null) return "";
        return switch (mode.toLowerCase()) {
            case "sword" -> "\uE001";
            case "axe" -> "\uE002";
            case "nethpot" -> "\uE003";
            case "dpot" -> "\uE004";
            case "uhc" -> "\uE005";
            case "smp" -> "\uE006";
            case "crystal" -> "\uE007";
            case "mace" -> "\uE008";
            default -> "";
        };
    }
}
