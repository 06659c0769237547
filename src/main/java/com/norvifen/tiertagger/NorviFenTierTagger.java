package com.norvifen.tiertagger;

import com.norvifen.tiertagger.cache.TierCache;
import com.norvifen.tiertagger.updater.ModUpdater;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class NorviFenTierTagger implements ClientModInitializer {
    public static final String MOD_ID = "rearmctiertagger";
    public static final Logger LOGGER = LoggerFactory.getLogger("NorviFen Tier Tagger");
    
    /**
     * Stays null until onInitializeClient runs, so hooks that can fire earlier must check
     * getTierCache() for null before using it.
     */
    private static TierCache tierCache;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing NorviFen Tier Tagger (Mixin-Based Zero-Loop System)...");
        // Assigned before init(), which schedules refreshes that run on another thread.
        tierCache = new TierCache();
        
        // Load the disk cache and start the periodic API refresh
        tierCache.init();
        
        ModUpdater.init();
    }

    public static TierCache getTierCache() {
        return tierCache;
    }
}
