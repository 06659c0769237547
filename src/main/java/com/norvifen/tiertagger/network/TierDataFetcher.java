/*
 * Downloads the full player tier list by requesting pages of up to 100 records, one after another,
 * on one shared HttpClient. fetchTiers starts at page 1 with an empty list. fetchPage appends each
 * page's records to that same list and chains the next request through thenCompose for as long as
 * the response reports more pages. A bad status, a parse error or a network failure on any page
 * ends the chain, and the future completes with the records gathered so far rather than with an
 * exception.
 */
package com.norvifen.tiertagger.network;

import com.google.gson.Gson;
import com.norvifen.tiertagger.NorviFenTierTagger;
import com.norvifen.tiertagger.profile.PlayerTierData;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TierDataFetcher {
    /**
     * The system property overrides the endpoint; fetchPage appends the page and limit query
     * parameters on each request.
     */
    private static final String API_URL = System.getProperty("rearmctiertagger.apiUrl", "http://tierlist.example:7020/api/players");
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();
    private static final Gson GSON = new Gson();

    public static CompletableFuture<List<PlayerTierData>> fetchTiers() {
        return fetchPage(1, new ArrayList<>());
    }

    /**
     * collectedData is one mutable list shared by every page of a fetch, so each recursive call
     * adds to it instead of merging results. Example with pages=3: page 1 appends and sees 1<3,
     * page 2 sees 2<3, and page 3 sees that 3<3 is false, so the chain completes holding all three
     * pages.
     */
    private static CompletableFuture<List<PlayerTierData>> fetchPage(int page, List<PlayerTierData> collectedData) {
        String url = API_URL + "?page=" + page + "&limit=100";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(5))
                .GET()
                .build();

        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenCompose(response -> {
                    if (response.statusCode() == 200) {
                        try {
                            ApiResponse apiResponse = GSON.fromJson(response.body(), ApiResponse.class);
                            if (apiResponse != null && apiResponse.data != null) {
                                collectedData.addAll(apiResponse.data);
                                // A missing pagination object is treated as the last page.
                                if (apiResponse.pagination != null && apiResponse.pagination.page < apiResponse.pagination.pages) {
                                    return fetchPage(page + 1, collectedData);
                                }
                            }
                        } catch (Exception e) {
                            NorviFenTierTagger.LOGGER.error("Failed to parse tier data JSON", e);
                        }
                    } else {
                        NorviFenTierTagger.LOGGER.error("API returned non-200 status code: " + response.statusCode());
                    }
                    // This line is reached on the last page, on a null body or null data, after a
                    // parse failure and on a non-200 status. In each case the result is the list
                    // collected so far.
                    return CompletableFuture.completedFuture(collectedData);
                })
                .exceptionally(ex -> {
                    NorviFenTierTagger.LOGGER.error("Failed to fetch tier data page " + page, ex);
                    return collectedData;
                });
    }
}
