/*
 * Shows the tier of one player, opened by the profile key with whatever the cache returned at that
 * moment. The data is fixed at construction, so a refresh while the screen is open does not change
 * it, and null data renders as Unranked.
 */
package com.norvifen.tiertagger.gui;

import com.norvifen.tiertagger.profile.PlayerTierData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public class TierProfileScreen extends class_437 {
    private final class_742 targetPlayer;
    private final PlayerTierData tierData;

    public TierProfileScreen(class_742 targetPlayer, PlayerTierData tierData) {
        // The title is built once from the player's name; render draws it centred at y 20.
        super(class_2561.method_43470("Player Profile: " + targetPlayer.method_5477().getString()));
        this.targetPlayer = targetPlayer;
        this.tierData = tierData;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The parent render draws the background; the text below is drawn after it so it is not painted over.
        super.method_25394(context, mouseX, mouseY, delta);

        // Draw profile title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);

        // Render target player info and stats
        if (tierData != null) {
            // Fixed x offsets from half the screen width place each line near the centre; the text
            // width is not measured.
            context.method_25303(this.field_22793, "Overall Tier: " + tierData.getHighestTier(), this.field_22789 / 2 - 50, 50, 0xFF5555);
        } else {
            context.method_25303(this.field_22793, "Unranked", this.field_22789 / 2 - 20, 50, 0xAAAAAA);
        }
    }
}
