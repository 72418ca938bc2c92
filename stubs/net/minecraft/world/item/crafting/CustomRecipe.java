// Stand-in for Minecraft's CustomRecipe, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A crafting recipe decided by code. The mod's PlanJoinRecipe overrides the official names
 * matches/assemble, so the SRG methods call them.
 */
public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    public boolean matches(CraftingContainer container, Level level) {
        return false;
    }

    public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        return matches(container, level);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return assemble(container, access);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return category;
    }
}
