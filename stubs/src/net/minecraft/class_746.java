// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746): its chat prints each message, a link's target after its text.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_746(GameProfile gameProfile) {
        super(gameProfile);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "overlay: " : "chat: ") + withLinks(message));
    }

    private static String withLinks(class_2561 text) {
        if (!(text instanceof class_5250 mutable)) return text.getString();
        StringBuilder string = new StringBuilder(mutable.literal);
        for (class_2561 sibling : mutable.siblings) string.append(withLinks(sibling));
        if (mutable.style.clickEvent != null) string.append(" <").append(mutable.style.clickEvent.value).append('>');
        return string.toString();
    }
}
