/*
 * Adds the same tier prefix to names in the player list by hooking the method that returns one
 * entry's displayed name. The entry's profile gives UUID and name through reflection; if the
 * original component is null, a plain one is made from the name. A ranked player the cache knows
 * then gets an optional icon in the mod's tiers font and a bracketed tier before it. showTabList
 * gates the whole hook, and every failure leaves the original name.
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
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public class PlayerListHudMixin {

    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void onGetPlayerName(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        if (!ModConfig.showTabList) return;
        try {
            // An entry without a profile has no identity to look up, so it is left as is.
            if (entry == null || entry.method_2966() == null) return;
            if (NorviFenTierTagger.getTierCache() == null) return;

            Object profile = entry.method_2966();
            // The UUID may stay null when neither accessor works; getPlayer then matches by name
            // alone.
            UUID uuid = getProfileId(profile);
            String username = getProfileName(profile);
            // Unlike the display-name mixin, there is no fallback to the rendered text here, so a
            // missing profile name skips the tag.
            if (username == null) return;

            class_2561 original = cir.getReturnValue();
            // Building from the username keeps the prefix from being attached to a null component.
            if (original == null) {
                original = class_2561.method_43470(username);
            }

            PlayerTierData data = NorviFenTierTagger.getTierCache().getPlayer(uuid, username);
            if (data == null) return;

            String tier = data.getHighestTier();
            // Case-insensitive: UNRANKED and unranked also leave the entry unchanged.
            if (tier == null || tier.equalsIgnoreCase("Unranked")) return;

            String mode = data.getHighestTierMode();
            String iconStr = getIconForMode(mode);

            class_2960 fontId = class_2960.method_60655(NorviFenTierTagger.MOD_ID, "tiers");
            class_2583 iconStyle = FontUtils.applyFont(class_2583.field_24360, fontId);

            if (!iconStr.isEmpty()) {
                class_5250 iconText = class_2561.method_43470(iconStr).method_10862(iconStyle);
                
                // [Icon] [Yellow Tier] Nickname
                // The fallback branch below has no leading space: "[tier] " then the name.
                cir.setReturnValue(class_2561.method_43473()
                        .method_10852(iconText)
                        .method_10852(class_2561.method_43470(" [" + tier + "] ").method_27692(class_124.field_1054))
                        .method_10852(original));
            } else {
                // [Yellow Tier] Nickname
                cir.setReturnValue(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("[" + tier + "] ").method_27692(class_124.field_1054))
                        .method_10852(original));
            }
        } catch (Throwable t) {
            // Errors are printed and swallowed, so the name computed before this hook is returned
            // unchanged.
            t.printStackTrace();
        }
    }

    /**
     * Tries id then getId, returning null if neither exists, the call throws or the result is not
     * a UUID.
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
     * Same pattern for the name, via name then getName.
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
     * icon-free branch.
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
