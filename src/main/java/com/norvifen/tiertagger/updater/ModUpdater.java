/*
 * Checks a remote JSON version file once at startup and, if its version string differs from the
 * built-in one, tells the player in chat with a clickable link on the first join. init launches
 * checkUpdate on a background thread and registers the join listener. The HTTP callback fills the
 * volatile latestVersion, updateUrl and updateAvailable fields, which the listener reads when a
 * join happens. Failures in the check are swallowed, which leaves updateAvailable false so that no
 * message appears.
 */
package com.norvifen.tiertagger.updater;

import com.google.gson.Gson;
import com.norvifen.tiertagger.NorviFenTierTagger;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

@Environment(EnvType.CLIENT)
public class ModUpdater {
    private static final String REMOTE_VERSION_URL = System.getProperty("rearmctiertagger.versionUrl", "https://raw.githubusercontent.com/example-dev/tier-tagger/main/version.json");
    private static final String GITHUB_RELEASES_URL = "https://github.com/example-dev/tier-tagger/releases";
    
    /**
     * These fields are written by the HTTP callback thread and read by the join listener, hence
     * volatile. updateAvailable is set last, so a listener that sees it true also sees the version
     * and the link.
     */
    private static volatile String latestVersion = null;
    private static volatile String updateUrl = GITHUB_RELEASES_URL;
    private static volatile boolean updateAvailable = false;
    /**
     * This flag is touched only inside the join listener. It is set before the player check, so at
     * most one notice is attempted per run, even if that join had no player.
     */
    private static boolean notifiedThisSession = false;

    /**
     * Calling this more than once would start another check and register a second listener.
     */
    public static void init() {
        // Run the version check on a background thread
        CompletableFuture.runAsync(ModUpdater::checkUpdate);

        // Register hook to notify players upon joining a world/server
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // If the check has not finished by the first join, updateAvailable is still false here
            // and the notice waits for a later join.
            if (updateAvailable && !notifiedThisSession) {
                notifiedThisSession = true;
                // The player may be null during join handling
                if (client.field_1724 != null) {
                    try {
                        // Build the chat message
                        class_2561 prefix = class_2561.method_43470("[NorviFen] ").method_27695(class_124.field_1061, class_124.field_1067);
                        class_2561 msg = class_2561.method_43470("A new mod version (v" + latestVersion + ") is available on GitHub! ").method_27692(class_124.field_1054);
                        // The click event opens updateUrl. That is the download link from the
                        // version file when one was given, and the releases page otherwise.
                        class_2561 clickMsg = class_2561.method_43470("[Update Available]")
                                .method_10862(class_2583.field_24360.method_10977(class_124.field_1060).method_10982(true).method_30938(true)
                                        .method_10958(new class_2558(class_2558.class_2559.field_11749, updateUrl)));

                        client.field_1724.method_7353(
                                class_2561.method_43473().method_10852(prefix).method_10852(msg).method_10852(clickMsg),
                                false // Not an overlay, post directly to Chat
                        );
                    } catch (Throwable t) {
                        NorviFenTierTagger.LOGGER.error("Failed to send update message in chat", t);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh HttpClient on every call and returns before the response arrives.
     */
    public static void checkUpdate() {
        try {
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(REMOTE_VERSION_URL))
                    .timeout(Duration.ofSeconds(5))
                    .GET()
                    .build();

            // exceptionally and the empty catch blocks discard network, status and JSON errors
            // silently.
            client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 200) {
                            try {
                                VersionResponse verData = new Gson().fromJson(response.body(), VersionResponse.class);
                                if (verData != null && verData.version != null) {
                                    latestVersion = verData.version;
                                    // An absent or empty downloadUrl keeps the releases page as
                                    // the link target.
                                    if (verData.downloadUrl != null && !verData.downloadUrl.isEmpty()) {
                                        updateUrl = verData.downloadUrl;
                                    }

                                    // Any remote version different from the current one counts as an update
                                    if (isNewerVersion(latestVersion, CURRENT_VERSION)) {
                                        updateAvailable = true;
                                        NorviFenTierTagger.LOGGER.info("Update available on GitHub: v" + latestVersion + " (Current: v" + CURRENT_VERSION + ")");
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .exceptionally(ex -> null);
        } catch (Exception ignored) {
        }
    }

    /**
     * As a compile-time constant it can be used in checkUpdate even though it is declared after
     * that method.
     */
    private static final String CURRENT_VERSION = "1.0.0";

    /**
     * Trims and ignores case, so " 1.0.0 " against "1.0.0" is not newer, while "1.0.1" and even
     * "0.9.0" both count as newer.
     */
    private static boolean isNewerVersion(String latest, String current) {
        if (latest == null || current == null) return false;
        return !latest.trim().equalsIgnoreCase(current.trim());
    }

    /**
     * Gson target for the version file; any field missing from the JSON stays null.
     */
    @Environment(EnvType.CLIENT)
    private static class VersionResponse {
        String version;
        String downloadUrl;
    }
}
