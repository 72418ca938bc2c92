// Stand-in for Minecraft's AbstractContainerMenu, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open menu: its window id and type; slots are not modelled. */
public abstract class AbstractContainerMenu {
    public final int f_38840_; // containerId
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public void m_6877_(Player player) {} // removed (menu closed)
}
