// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657), LivingEntity skipped.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1297 {
    private final GameProfile gameProfile;

    protected class_1657(GameProfile gameProfile) {
        super(gameProfile.getId(), gameProfile.getName());
        this.gameProfile = gameProfile;
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    @Override
    public class_2561 method_5476() {
        // No team decoration or tell click event, unlike Minecraft's PlayerEntity.
        return class_2561.method_43473().method_10852(method_5477());
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
