/*
 * Checks the tier cache against the local tier-list API that TestGame starts: a long refresh and
 * its disk copy, keeping tiers when a refresh fails, lookup order and the best-tier rules. Tests
 * rewrite the served file or stop the API, then restore both for the tests that follow.
 */
package com.norvifen.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norvifen.tiertagger.cache.TierCache;
import com.norvifen.tiertagger.profile.PlayerTierData;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The tier list's refresh, disk cache and lookup rules, against the stand-in API that TestGame starts. */
class TierCacheTest {
    private static final UUID STEVE = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
    private static final UUID ALEX = UUID.fromString("ec561538-f3fd-461d-aff5-086b22154bce");

    @Test
    void pagedRefreshFillsCacheAndDiskFileWhichSeedsAnOfflineStart() throws Exception {
        // Builds 150 players, p0 to p149, with ids new UUID(0, i) and a sword tier of HT(i mod 5 +
        // 1).
        StringBuilder players = new StringBuilder("[");
        for (int i = 0; i < 150; i++) {
            players.append(i == 0 ? "" : ",").append("{\"minecraftUsername\":\"p").append(i).append("\",\"minecraftUuid\":\"")
                    .append(new UUID(0, i)).append("\",\"tiers\":{\"sword\":\"HT").append(i % 5 + 1).append("\"}}");
        }
        Files.writeString(TestGame.PLAYERS, players.append("]").toString());
        try {
            TierCache cache = new TierCache();
            TestGame.refresh(cache, true);
            assertEquals(150, cache.getLoadedPlayersCount());
            // p149 gets 149 mod 5 + 1 = 5, so its best tier is HT5.
            assertEquals("HT5", cache.getPlayer(new UUID(0, 149), null).getHighestTier());
            assertEquals(150, TestGame.diskPlayers());

            // With the API stopped a new cache can only fill from the disk file: init loads all
            // 150, stays offline and reports -1 as its last refresh time.
            TestGame.stopApi();
            TierCache offline = new TierCache();
            offline.init();
            assertEquals(150, offline.getLoadedPlayersCount());
            assertEquals("HT5", offline.getPlayer(null, "p149").getHighestTier());
            assertFalse(offline.isApiOnline());
            assertEquals(-1, offline.getLastRefreshTime());
        } finally {
            Files.writeString(TestGame.PLAYERS, TestGame.SAMPLE_PLAYERS);
            TestGame.startApi();
        }
    }

    @Test
    void failedFirstPageKeepsLoadedTiers() throws Exception {
        TierCache cache = new TierCache();
        // A 500 answer, a page that does not parse as players, and no server at all.
        for (String failure : List.of("not json", "[1]", "down")) {
            Files.writeString(TestGame.PLAYERS, TestGame.SAMPLE_PLAYERS);
            TestGame.refresh(cache, true);
            try {
                if (failure.equals("down")) TestGame.stopApi();
                else Files.writeString(TestGame.PLAYERS, failure);
                TestGame.refresh(cache, false);
                assertEquals("HT1", cache.getPlayer(STEVE, "Steve").getHighestTier(), failure);
                // The disk file keeps its five sample entries, though only 4 count as loaded since
                // Dinnerbone's id does not parse.
                assertEquals(5, TestGame.diskPlayers(), failure);
            } finally {
                if (failure.equals("down")) TestGame.startApi();
            }
        }
        Files.writeString(TestGame.PLAYERS, TestGame.SAMPLE_PLAYERS);
    }

    @Test
    void getPlayerMatchesUuidBeforeCleanedName() {
        TierCache cache = NorviFenTierTagger.getTierCache();
        // The id wins over the name; an unknown id falls back to the name.
        assertEquals("Steve", cache.getPlayer(STEVE, "Alex").getUsername());
        // Alex is listed with an undashed id.
        assertEquals("Alex", cache.getPlayer(ALEX, null).getUsername());
        assertEquals("Steve", cache.getPlayer(UUID.randomUUID(), "Steve").getUsername());
        // Dinnerbone's id does not parse: found by name alone, and not counted.
        assertEquals("Dinnerbone", cache.getPlayer(null, "§6[VIP] §fDinnerbone").getUsername());
        assertEquals(4, cache.getLoadedPlayersCount());
        // Names match after cleaning, so jeb_! finds Jeb_; an unlisted name, or neither id nor
        // name, gives null.
        assertEquals("Jeb_", cache.getPlayer(null, "jeb_!").getUsername());
        assertNull(cache.getPlayer(null, "Herobrine"));
        assertNull(cache.getPlayer(null, null));
    }

    @Test
    void bestTierAndModeRules() {
        // Arguments are expected tier, expected mode, then mode and tier pairs. Traced: HT4 beats
        // lt2, HT2 beats HT3, XX1 loses to LT5, H1 alone is unranked with no mode, and between ht2
        // and HT2 the first mode wins with its text as written.
        assertBest("HT4", "b", "a", "lt2", "b", "HT4");
        assertBest("HT2", "b", "a", "HT3", "b", "HT2");
        assertBest("LT5", "b", "a", "XX1", "b", "LT5");
        assertBest("Unranked", null, "a", "H1");
        assertBest("ht2", "x", "x", "ht2", "y", "HT2");
        assertBest("Unranked", null);
    }

    private static void assertBest(String tier, String mode, String... modesAndTiers) {
        // LinkedHashMap keeps insertion order, which the tie case depends on.
        Map<String, String> gamemodes = new LinkedHashMap<>();
        for (int i = 0; i < modesAndTiers.length; i += 2) gamemodes.put(modesAndTiers[i], modesAndTiers[i + 1]);
        PlayerTierData data = new PlayerTierData();
        data.setGamemodes(gamemodes);
        assertEquals(tier, data.getHighestTier(), gamemodes::toString);
        assertEquals(mode, data.getHighestTierMode(), gamemodes::toString);
    }
}
