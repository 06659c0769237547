/*
 * Drives the mod through one shared game client: each test sends text commands through
 * TestGame.game and checks the printed lines tagged nametag:, tab:, screen:, hud: or chat:. The
 * client, the tier cache and the ModConfig flags are static and shared between tests, so a test
 * that changes a flag or the served player file restores it in a finally block. Background work
 * such as a refresh or the update check is awaited by polling.
 */
package com.norvifen.tiertagger;

import static com.norvifen.tiertagger.TestGame.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.norvifen.tiertagger.config.ModConfig;
import com.norvifen.tiertagger.updater.ModUpdater;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.junit.jupiter.api.Test;

/** The mod's jobs through the stand-in client, as a player would see them. */
class GameTest {
    /**
     * Loading TestGame here runs its one-time static setup (API, client start, the five players)
     * before any test.
     */
    private static final class_310 CLIENT = TestGame.client();

    @Test
    void startRunsClientEntrypointAndWeavesMixins() {
        assertNotNull(CLIENT);
        assertNotNull(NorviFenTierTagger.getTierCache());
        assertWoven(class_897.class, "modifyNametagText");
        assertWoven(class_1657.class, "modifyDisplayName");
        assertWoven(class_355.class, "onGetPlayerName");
    }

    private static void assertWoven(Class<?> target, String handler) {
        // Mixin merges each handler into its target under a name whose prefix ends in '$', so a
        // declared method with that suffix shows the mixin was applied.
        assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().endsWith("$" + handler)), target + " lacks " + handler);
    }

    @Test
    void tierPrefixesOnNametagsAndTabList() {
        String frame = game("frame");
        // Display-name hook inside the nametag hook, as the game hands getDisplayName() to the renderer.
        assertTrue(frame.contains("nametag: \uE001 [HT1] \uE001 [HT1] Steve\n"), frame);
        assertTrue(frame.contains("tab: \uE001 [HT1] Steve\n"), frame);
        assertTrue(frame.contains("tab: \uE003 [HT4] Alex\n"), frame);
        // Notch is listed by name only, and his best mode has no icon.
        assertTrue(frame.contains("nametag:  [HT2] [HT2] Notch\n"), frame);
        assertTrue(frame.contains("tab: [HT2] Notch\n"), frame);
        // Jeb_ is in the tier list but unranked: the nametag shows [Unranked] while the tab list
        // shows the bare name.
        assertTrue(frame.contains("nametag: [Unranked] Jeb_\n"), frame);
        assertTrue(frame.contains("tab: Jeb_\n"), frame);
        assertTrue(frame.contains("nametag: Herobrine\n") && frame.contains("tab: Herobrine\n"), frame);

        // The display-name method is called directly on a fresh player with Steve's profile; its
        // result must be a mutable text whose first sibling is the icon in the mod's tier font.
        class_1657 steve = new class_742(new GameProfile(UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"), "Steve")) { };
        class_5250 icon = (class_5250) ((class_5250) steve.method_5476()).siblings.get(0);
        assertEquals("rearmctiertagger:tiers", String.valueOf(icon.style.font));
    }

    @Test
    void togglesSwitchTheirPrefixesOff() {
        try {
            // Each flag governs only its own place: nametags off keeps the tab prefix, and tab
            // list off keeps both nametag prefixes.
            ModConfig.showNametag = false;
            String frame = game("frame");
            assertTrue(frame.contains("nametag: Steve\n") && frame.contains("tab: \uE001 [HT1] Steve\n"), frame);
            ModConfig.showNametag = true;
            ModConfig.showTabList = false;
            frame = game("frame");
            assertTrue(frame.contains("nametag: \uE001 [HT1] \uE001 [HT1] Steve\n") && frame.contains("tab: Steve\n"), frame);
        } finally {
            ModConfig.showNametag = true;
            ModConfig.showTabList = true;
        }
    }

    @Test
    void settingsScreenSavesOnlyWhenSaved() {
        try {
            String frame = game("modmenu", "frame");
            assertTrue(frame.contains("screen: NorviFen Tier Tagger Config\nscreen: General\nscreen: Show Nametags: true\n"
                    + "screen: Show Tab List: true\nscreen: Show HUD: true\n"), frame);
            // Toggle then save writes false to the flag and returns to the parent, which is no
            // screen here.
            game("toggle Show Nametags", "save");
            assertFalse(ModConfig.showNametag);
            assertNull(CLIENT.field_1755);
            // Reopening shows false; toggling to true and closing without saving must leave the
            // flag false and again return to no screen.
            game("modmenu", "toggle Show Nametags", "close");
            assertFalse(ModConfig.showNametag);
            assertNull(CLIENT.field_1755);
        } finally {
            ModConfig.showNametag = true;
        }
    }

    @Test
    void profileKeyOpensTheTargetedPlayersScreen() {
        String frame = game("look Steve", "key key.rearmctiertagger.profile", "frame", "close");
        assertTrue(frame.contains("screen: Player Profile: Steve\nscreen: Overall Tier: HT1\n"), frame);
        frame = game("look Herobrine", "key key.rearmctiertagger.profile", "frame", "close");
        assertTrue(frame.contains("screen: Player Profile: Herobrine\nscreen: Unranked\n"), frame);
        // With nothing targeted the key opens no screen.
        game("look", "key key.rearmctiertagger.profile");
        assertNull(CLIENT.field_1755);
    }

    @Test
    void hudShowsApiStatusWhileShown() throws Exception {
        // The sample list counts 4 players, since one entry's id does not parse, and the refresh
        // is under a minute old.
        assertTrue(game("frame").contains("hud: Tier API online | 4 players | refreshed 0 min ago\n"));
        try {
            // A non-JSON body makes the next refresh fail; the cache turns offline but keeps its 4
            // loaded players.
            Files.writeString(TestGame.PLAYERS, "not json");
            TestGame.refresh(NorviFenTierTagger.getTierCache(), false);
            assertTrue(game("frame").contains("hud: Tier API offline | 4 players | refreshed 0 min ago\n"));
            ModConfig.showHud = false;
            assertFalse(game("frame").contains("hud:"));
        } finally {
            ModConfig.showHud = true;
            Files.writeString(TestGame.PLAYERS, TestGame.SAMPLE_PLAYERS);
            TestGame.refresh(NorviFenTierTagger.getTierCache(), true);
        }
    }

    @Test
    void updateNoticeOnceForAnotherVersion() throws Exception {
        TestGame.await(() -> "1.0.0".equals(updaterField("latestVersion")));
        assertFalse(game("join").contains("chat:"));
        // Serving 1.1.0 and checking again sets the update flag; the first join prints the notice
        // with its link and the second prints nothing.
        Files.writeString(TestGame.VERSION, "{\"version\": \"1.1.0\", \"downloadUrl\": \"http://localhost/new.jar\"}");
        ModUpdater.checkUpdate();
        TestGame.await(() -> Boolean.TRUE.equals(updaterField("updateAvailable")));
        assertEquals("chat: [NorviFen] A new mod version (v1.1.0) is available on GitHub! [Update Available] <http://localhost/new.jar>\n", game("join"));
        assertEquals("", game("join"));
    }

    /**
     * Reads a private static field by reflection; get(null) works because the field is static, and
     * a missing field fails the test.
     */
    private static Object updaterField(String name) {
        try {
            Field field = ModUpdater.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
