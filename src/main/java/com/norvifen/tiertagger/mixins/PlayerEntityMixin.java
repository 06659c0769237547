/*
 * Extends the player's display name at its return, so each caller gets a tier prefix for ranked
 * players the cache knows. Identity comes from the player's profile, read through reflection, with
 * the entity UUID and the returned text as fallbacks. A known mode adds an icon in the mod's tiers
 * font before the bracketed tier; Unranked, unknown or failed lookups return the name unchanged.
 */
package com.norvifen.tiertagger.mixins;

import com.norvifen.tiertagger.NorviFenTierTagger;
import com.norvifen.tiertagger.config.ModConfig;
import com.norvifen.tiertagger.profile.PlayerTierData;
import com.norvifen.tiertagger.util.FontUtils;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

    /**
     * setReturnValue only works with cancellable set; it replaces the name the original method
     * computed.
     */
    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void modifyDisplayName(CallbackInfoReturnable<class_2561> cir) {
        if (!ModConfig.showNametag) return;
        try {
            class_1657 player = (class_1657)(Object)this;
            class_2561 text = cir.getReturnValue();
            
            // The cache is null if a name is requested before the client initializer runs.
            if (text == null || NorviFenTierTagger.getTierCache() == null) return;

            Object profile = player.method_7334();
            UUID uuid = getProfileId(profile);
            if (uuid == null) {
                uuid = player.method_5667();
            }
            
            String username = getProfileName(profile);
            if (username == null) {
                // The fallback may carry team prefixes; getPlayer keeps only the last word, so a
                // text like [Red] Alex still looks up alex.
                username = text.getString();
            }
            if (username == null) return;
            
            PlayerTierData data = NorviFenTierTagger.getTierCache().getPlayer(uuid, username);
            if (data == null) return;
            
            String tier = data.getHighestTier();
            // Unlike the nametag renderer mixin, Unranked here leaves the name untouched, and the
            // check ignores case.
            if (tier == null || tier.equalsIgnoreCase("Unranked")) return;
            
            String mode = data.getHighestTierMode();
            String iconStr = getIconForMode(mode);
            
            // Build custom icon text using custom tier font
            class_2960 fontId = class_2960.method_60655(NorviFenTierTagger.MOD_ID, "tiers");
            class_2583 iconStyle = FontUtils.applyFont(class_2583.field_24360, fontId);
            
            // Without an icon the name reads "[tier] " followed by the original text, with no
            // leading space.
            if (!iconStr.isEmpty()) {
                class_5250 iconText = class_2561.method_43470(iconStr).method_10862(iconStyle);
                
                // Final hierarchy:
                // [Icon] [Yellow Tier] ORIGINAL_TEXT
                cir.setReturnValue(class_2561.method_43473()
                        .method_10852(iconText)
                        .method_10852(class_2561.method_43470(" [" + tier + "] ").method_27692(class_124.field_1054))
                        .method_10852(text));
            } else {
                // Fallback to pure text if no icon is defined for the mode
                cir.setReturnValue(class_2561.method_43470("[" + tier + "] ").method_27692(class_124.field_1054).method_10852(text));
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a failure here from breaking the name call; the original
            // return value stands.
            t.printStackTrace();
        }
    }

    /**
     * Tries an accessor named id, then one named getId, so either style on the profile class
     * works; a missing method, a failed call or a non-UUID result gives null.
     */
    private static UUID getProfileId(Object profile) {
        if (profile == null) return null;
        try {
            return (UUID) profile.getClass().getMethod("id").invoke(profile);
        } catch (Throwable t1) {
            try {
                return (UUID) profile.getClass().getMethod("getId").invoke(profile);
            } catch (Throwable t2) {
                return null;
            }
        }
    }

    /**
     * Same two-step lookup for the name, trying name and then getName.
     */
    private static String getProfileName(Object profile) {
        if (profile == null) return null;
        try {
            return (String) profile.getClass().getMethod("name").invoke(profile);
        } catch (Throwable t1) {
            try {
                return (String) profile.getClass().getMethod("getName").invoke(profile);
            } catch (Throwable t2) {
                return null;
            }
        }
    }

    /**
     * Lowercases before matching; null or unlisted modes give an empty string, which selects the
     * plain-text branch.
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
