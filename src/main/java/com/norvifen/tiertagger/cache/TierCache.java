/*
 * Keeps tier data in two concurrent maps, one by player UUID and one by cleaned lowercase
 * username, so lookups during rendering are single hash probes. init loads a JSON file from the
 * config directory, then schedules refreshFromApi on a background thread. A non-empty fetch
 * replaces both maps and rewrites the file, while a failed or empty one only marks the API
 * offline. The volatile fields are written by the fetch callback and read by the HUD.
 */
package com.norvifen.tiertagger.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norvifen.tiertagger.NorviFenTierTagger;
import com.norvifen.tiertagger.config.ModConfig;
import com.norvifen.tiertagger.network.TierDataFetcher;
import com.norvifen.tiertagger.profile.PlayerTierData;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class TierCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CACHE_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "norvifen_tiertagger_cache.json");
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    // Maps for O(1) lookup
    private final Map<UUID, PlayerTierData> byUuid = new ConcurrentHashMap<>();
    private final Map<String, PlayerTierData> byUsername = new ConcurrentHashMap<>();
    
    /**
     * -1 means no successful fetch since launch; loading from disk does not set it.
     */
    private volatile long lastRefreshTime = -1;
    private volatile boolean apiOnline = false;

    public void init() {
        // Disk data goes in first so tags can appear before the first fetch returns; the refresh
        // is then scheduled with zero delay, and refreshIntervalMinutes must be positive or
        // scheduleAtFixedRate throws.
        loadFromDisk();
        // Start background refresh (every ModConfig.refreshIntervalMinutes)
        SCHEDULER.scheduleAtFixedRate(this::refreshFromApi, 0, ModConfig.refreshIntervalMinutes, TimeUnit.MINUTES);
    }

    public void refreshFromApi() {
        // The callback runs only if the fetch completes normally; null and empty lists both count
        // as failure, so a bad response leaves the maps and the file as they were.
        TierDataFetcher.fetchTiers().thenAccept(dataList -> {
            if (dataList != null && !dataList.isEmpty()) {
                apiOnline = true;
                lastRefreshTime = System.currentTimeMillis();
                updateMaps(dataList);
                saveToDisk(dataList);
                NorviFenTierTagger.LOGGER.info("Successfully refreshed tier cache from API. Loaded " + dataList.size() + " players.");
            } else {
                NorviFenTierTagger.LOGGER.warn("Failed to fetch tier data from API, using cached data if available.");
                apiOnline = false;
            }
        });
    }

    /**
     * Both maps are cleared and refilled from the list. Null entries, unparsable UUIDs and null
     * usernames are skipped per map, since ConcurrentHashMap rejects null keys, and on a duplicate
     * key the later entry wins.
     */
    private void updateMaps(List<PlayerTierData> dataList) {
        byUuid.clear();
        byUsername.clear();
        for (PlayerTierData data : dataList) {
            if (data == null) continue;
            
            if (data.getUuid() != null) {
                UUID uuid = parseUuid(data.getUuid());
                if (uuid != null) {
                    byUuid.put(uuid, data);
                }
            }
            if (data.getUsername() != null) {
                byUsername.put(data.getUsername().toLowerCase().trim(), data);
            }
        }
    }

    /**
     * Accepts dashed and 32-character undashed forms: 0123456789abcdef0123456789abcdef becomes
     * 01234567-89ab-cdef-0123-456789abcdef before parsing. Null or malformed input returns null
     * instead of throwing.
     */
    public static UUID parseUuid(String uuidStr) {
        if (uuidStr == null) return null;
        uuidStr = uuidStr.trim();
        if (uuidStr.length() == 32) {
            uuidStr = uuidStr.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
        }
        try {
            return UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Called only after a successful fetch, so the file holds the last non-empty list; a write
     * failure is logged and the in-memory maps stay current.
     */
    private void saveToDisk(List<PlayerTierData> dataList) {
        try (Writer writer = new FileWriter(CACHE_FILE)) {
            GSON.toJson(dataList, writer);
        } catch (IOException e) {
            NorviFenTierTagger.LOGGER.error("Failed to save tier cache to disk", e);
        }
    }

    /**
     * A missing file is the normal first-run case and returns quietly; an empty file makes Gson
     * return null, which leaves the maps untouched.
     */
    private void loadFromDisk() {
        if (!CACHE_FILE.exists()) return;
        try (Reader reader = new FileReader(CACHE_FILE)) {
            Type listType = new TypeToken<ArrayList<PlayerTierData>>(){}.getType();
            List<PlayerTierData> dataList = GSON.fromJson(reader, listType);
            if (dataList != null) {
                updateMaps(dataList);
                NorviFenTierTagger.LOGGER.info("Loaded tier cache from disk.");
            }
        } catch (IOException | JsonSyntaxException e) {
            NorviFenTierTagger.LOGGER.error("Failed to load tier cache from disk", e);
        }
    }

    /**
     * UUID lookup comes first; the username path runs only when the UUID is null or unknown. The
     * name loses § formatting codes, is cut to its last space-separated word and reduced to
     * letters, digits and underscores: §c[VIP] Steve_99 becomes [VIP] Steve_99, then Steve_99,
     * then the key steve_99.
     */
    public PlayerTierData getPlayer(UUID uuid, String username) {
        if (uuid != null && byUuid.containsKey(uuid)) {
            return byUuid.get(uuid);
        }
        if (username != null) {
            String clean = username.replaceAll("(?i)[§][0-9a-fk-or]", "").trim();
            if (clean.contains(" ")) {
                String[] parts = clean.split("\\s+");
                clean = parts[parts.length - 1];
            }
            clean = clean.replaceAll("[^a-zA-Z0-9_]", "").toLowerCase();
            return byUsername.get(clean);
        }
        return null;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public boolean isApiOnline() {
        return apiOnline;
    }

    /**
     * Counts UUID-keyed entries only.
     */
    public int getLoadedPlayersCount() {
        return byUuid.size();
    }
}
