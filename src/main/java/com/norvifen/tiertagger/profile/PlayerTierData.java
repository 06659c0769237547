/*
 * Holds one player's record as Gson reads it, mapping the JSON names onto username, uuid and a map
 * from game mode to tier string. getHighestTier and getHighestTierMode both rank tiers with
 * parseTierScore, where a lower score is better, and pick the entry with the lowest score. A score
 * of 999 serves as the bar meaning no valid tier.
 */
package com.norvifen.tiertagger.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PlayerTierData {
    @SerializedName("minecraftUsername")
    private String username;
    
    @SerializedName("minecraftUuid")
    private String uuid;
    
    @SerializedName("tiers")
    private Map<String, String> gamemodes;

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public Map<String, String> getGamemodes() {
        return gamemodes;
    }

    public void setUsername(String username) { this.username = username; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setGamemodes(Map<String, String> gamemodes) { this.gamemodes = gamemodes; }

    /**
     * Returns null, not a placeholder, when the map is empty or no tier scores below 999. Because
     * the comparison is strict, a tie goes to the entry the map iterates first.
     */
    public String getHighestTierMode() {
        if (gamemodes == null || gamemodes.isEmpty()) {
            return null;
        }

        String bestMode = null;
        int bestScore = 999;

        for (Map.Entry<String, String> entry : gamemodes.entrySet()) {
            if (entry.getValue() == null) continue;
            int score = parseTierScore(entry.getValue());
            if (score < bestScore) {
                bestScore = score;
                bestMode = entry.getKey();
            }
        }

        return bestMode;
    }

    public String getHighestTier() {
        if (gamemodes == null || gamemodes.isEmpty()) {
            return "Unranked";
        }

        String best = "Unranked";
        int bestScore = 999;

        for (String tier : gamemodes.values()) {
            if (tier == null) continue;
            int score = parseTierScore(tier);
            if (score < bestScore) {
                bestScore = score;
                best = tier;
            }
        }

        // This only yields Unranked when every tier was null or unparsable. For example, the
        // values "XY" and null both leave bestScore at 999.
        return bestScore == 999 ? "Unranked" : best;
    }

    /**
     * HT adds 10 and LT adds 20 to the number after the first two characters, so HT1=11, HT5=15
     * and LT1=21, and every single-digit HT rank beats every LT rank. Strings under three
     * characters score 999. An unknown prefix keeps 999 plus the number, so "XX5" scores 1004. A
     * non-numeric rest such as "HTX" scores 10 with nothing added.
     */
    private int parseTierScore(String tier) {
        if (tier == null || tier.length() < 3) {
            return 999;
        }

        tier = tier.toUpperCase();
        int score = 999;

        // Base score for category
        if (tier.startsWith("HT")) {
            score = 10;
        } else if (tier.startsWith("LT")) {
            score = 20;
        }

        // Add rank number (e.g. 1 for HT1, 2 for HT2)
        try {
            int num = Integer.parseInt(tier.substring(2));
            score += num;
        } catch (Exception e) {
            // ignore parsing failure
        }

        return score;
    }
}
