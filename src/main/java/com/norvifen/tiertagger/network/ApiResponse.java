/*
 * Gson target for one page of tier results: the player records plus page and pages, which
 * TierDataFetcher compares to decide whether another page follows.
 */
package com.norvifen.tiertagger.network;

import com.norvifen.tiertagger.profile.PlayerTierData;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ApiResponse {
    public List<PlayerTierData> data;
    public Pagination pagination;

    @Environment(EnvType.CLIENT)
    public static class Pagination {
        public int page;
        public int pages;
    }
}
