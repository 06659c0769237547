// Stand-in for Minecraft's client: starts the client (and so the mods), then reads one command a line and prints what
// the game would show. Commands: player <name> [uuid], join, frame, wait <seconds>, modmenu, toggle <entry title>,
// save, close, look [name], key <translation key>, quit.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_897;
import net.minecraft.class_9779;

public class Main {
    private static final List<class_742> players = new ArrayList<>();
    private static final List<class_640> playerList = new ArrayList<>();
    private static final class_897<class_742> playerRenderer = new class_897<>() { };
    private static final class_355 playerListHud = new class_355();
    private static class_310 client;

    public static void main(String[] args) throws IOException, InterruptedException {
        try {
            start();
            System.out.println("Client started. Commands: player <name> [uuid], join, frame, wait <s>, modmenu, toggle <title>, save, close, look [name], key <id>, quit");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                try {
                    if (!line.isBlank()) execute(line.trim());
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
            }
        } catch (Error e) {
            // The mod's threads would keep the game running.
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    public static void start() {
        client = new class_310();
        checkMixins();
    }

    public static void execute(String line) throws InterruptedException {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "player" -> {
                String[] parts = argument.split("\\s+");
                UUID id = parts.length > 1 ? UUID.fromString(parts[1]) : offlineId(parts[0]);
                GameProfile profile = new GameProfile(id, parts[0]);
                players.add(new class_742(profile) { });
                playerList.add(new class_640(profile));
            }
            case "join" -> {
                // Unlike the game, the client player is made once and kept across joins.
                if (client.field_1724 == null) client.field_1724 = new class_746(new GameProfile(offlineId("Player"), "Player"));
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new PacketSender() { }, client);
            }
            case "frame" -> {
                // Each added player gets a nametag every frame, while the game labels only
                // visible, nearby entities.
                players.forEach(playerRenderer::method_3936);
                playerList.forEach(entry -> System.out.println("tab: " + playerListHud.method_1918(entry).getString()));
                HudRenderCallback.EVENT.invoker().onHudRender(new class_332("hud"), new class_9779() { });
                if (client.field_1755 != null) client.field_1755.method_25394(new class_332("screen"), 0, 0, 0);
            }
            // Sleeps without running client ticks, which in the game keep firing twenty times a
            // second.
            case "wait" -> Thread.sleep((long) (Double.parseDouble(argument) * 1000));
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "toggle" -> ((ClothConfigScreen) client.field_1755).toggle(argument);
            case "save" -> ((ClothConfigScreen) client.field_1755).saveAll(true);
            case "close" -> client.field_1755.method_25419();
            // The looked-at entity is chosen by name here, not by the game's crosshair ray cast.
            case "look" -> client.field_1692 = players.stream()
                    .filter(player -> player.method_5477().getString().equals(argument)).findFirst().orElse(null);
            case "key" -> {
                // One END_CLIENT_TICK per key command, while the game fires it every tick.
                class_304.KEYS_BY_ID.get(argument).timesPressed++;
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            default -> System.out.println("unknown command: " + line);
        }
        checkMixins();
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void checkMixins() {
        if (MixinAgent.failure != null) throw new Error("A mixin failed to apply", MixinAgent.failure);
    }
}
