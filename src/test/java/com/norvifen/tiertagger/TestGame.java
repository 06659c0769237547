package com.norvifen.tiertagger;

import com.google.gson.JsonParser;
import com.norvifen.tiertagger.cache.TierCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import tierlistapi.TierListApi;

/**
 * Once per test JVM (working directory target/game): the stand-in tier-list API on a free port, serving the sample
 * players and version 1.0.0, and the stand-in client pointed at it, with Steve, Alex, Notch, Jeb_ and an unlisted
 * Herobrine in the world.
 */
final class TestGame {
    static final Path PLAYERS = Path.of("players.json").toAbsolutePath();
    static final Path VERSION = Path.of("version.json").toAbsolutePath();
    static final Path CACHE_FILE = Path.of("config", "norvifen_tiertagger_cache.json");
    static final String SAMPLE_PLAYERS;
    private static final int PORT;
    private static HttpServer api;

    static {
        try {
            SAMPLE_PLAYERS = Files.readString(Path.of(System.getProperty("basedir"), "stubs", "players.json"));
            Files.writeString(PLAYERS, SAMPLE_PLAYERS);
            Files.writeString(VERSION, "{\"version\": \"1.0.0\"}");
            Files.deleteIfExists(CACHE_FILE);
            try (ServerSocket socket = new ServerSocket(0)) {
                PORT = socket.getLocalPort();
            }
            startApi();
            System.setProperty("rearmctiertagger.apiUrl", "http://localhost:" + PORT + "/api/players");
            System.setProperty("rearmctiertagger.versionUrl", "http://localhost:" + PORT + "/version.json");
            Main.start();
            await(() -> diskPlayers() >= 0);
            game("player Steve 8667ba71-b85a-4004-af54-457a9734eed7", "player Alex ec561538-f3fd-461d-aff5-086b22154bce",
                    "player Notch", "player Jeb_", "player Herobrine");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the API unless it runs. */
    static void startApi() throws IOException {
        if (api == null) api = TierListApi.start(PORT, PLAYERS, VERSION);
    }

    static void stopApi() {
        api.stop(0);
        api = null;
    }

    static class_310 client() {
        return class_310.method_1551();
    }

    /**
     * Refreshes the cache, which must report the API in the other state, and waits for the refresh to end: a failed
     * one ends on the online flag, a successful one on writing the disk file, which is deleted first.
     */
    static void refresh(TierCache cache, boolean online) throws IOException {
        if (online) Files.deleteIfExists(CACHE_FILE);
        cache.refreshFromApi();
        await(() -> cache.isApiOnline() == online && (!online || diskPlayers() >= 0));
    }

    /** How many players the disk file holds, or -1 while it is missing or not whole. */
    static int diskPlayers() {
        try {
            return JsonParser.parseString(Files.readString(CACHE_FILE)).getAsJsonArray().size();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Runs stand-in game commands and returns what they print. */
    static String game(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) Main.execute(command);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting");
            LockSupport.parkNanos(20_000_000);
        }
    }
}
