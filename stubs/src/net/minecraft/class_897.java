// Stand-in for Minecraft 1.21.1's EntityRenderer (class_897): a label is printed instead of drawn.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public void method_3936(T entity) {
        method_3926(entity, entity.method_5476());
    }

    protected void method_3926(T entity, class_2561 text) {
        System.out.println("nametag: " + text.getString());
    }
}
