// Stand-in for Minecraft's InventoryMenu, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own menu: its 2x2 crafting grid (slots are not modelled). */
public class InventoryMenu extends AbstractContainerMenu {
    /** The block texture atlas id. */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
    }

    /** The 2x2 crafting grid. */
    public CraftingContainer m_39730_() { return craftSlots; }
}
