/*
 * Client entry point: builds the one TierCache, which loads from disk and starts its timed API
 * refresh, then starts the updater and registers a key handler and a HUD callback that both read
 * that cache. The key handler looks up the player under the crosshair and opens a profile screen,
 * and the HUD draws a status line from the cache's getters. Mixins reach the same cache through
 * getTierCache.
 */
package com.norvifen.tiertagger;

import com.norvifen.tiertagger.cache.TierCache;
import com.norvifen.tiertagger.config.ModConfig;
import com.norvifen.tiertagger.gui.TierProfileScreen;
import com.norvifen.tiertagger.updater.ModUpdater;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class NorviFenTierTagger implements ClientModInitializer {
    public static final String MOD_ID = "rearmctiertagger";
    public static final Logger LOGGER = LoggerFactory.getLogger("NorviFen Tier Tagger");
    
    /**
     * Null until onInitializeClient assigns it, which is why the mixins check getTierCache for
     * null before use.
     */
    private static TierCache tierCache;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing NorviFen Tier Tagger (Mixin-Based Zero-Loop System)...");
        tierCache = new TierCache();
        
        // Load the disk cache and start the periodic API refresh
        tierCache.init();
        
        ModUpdater.init();

        // Each press opens the profile of the player under the crosshair.
        class_304 profileKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.rearmctiertagger.profile", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.rearmctiertagger"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops rather than checking once, so every press queued since the last tick is
            // consumed; a press with no player targeted is consumed and ignored.
            while (profileKey.method_1436()) {
                if (client.field_1692 instanceof class_742 player) {
                    // Passes the lookup result as is, so an unknown player opens the screen with
                    // null data, which the screen shows as Unranked.
                    client.method_1507(new TierProfileScreen(player, tierCache.getPlayer(player.method_5667(), player.method_5477().getString())));
                }
            }
        });

        // Status line: API state, loaded players and minutes since the last successful refresh.
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            if (!ModConfig.showHud) return;
            long lastRefresh = tierCache.getLastRefreshTime();
            // Integer division floors the age to whole minutes: a refresh 150000 ms ago gives
            // 150000 / 60000 = 2, shown as "refreshed 2 min ago"; the -1 sentinel from TierCache
            // means no successful fetch yet.
            String age = lastRefresh < 0 ? "never refreshed" : "refreshed " + (System.currentTimeMillis() - lastRefresh) / 60000 + " min ago";
            String line = "Tier API " + (tierCache.isApiOnline() ? "online" : "offline") + " | " + tierCache.getLoadedPlayersCount() + " players | " + age;
            context.method_25303(class_310.method_1551().field_1772, line, 2, 2, 0xFFFFFF);
        });
    }

    public static TierCache getTierCache() {
        return tierCache;
    }
}
