// Stand-in for Minecraft's MenuType, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>("generic_9x6");

    private final String name;

    public MenuType(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
