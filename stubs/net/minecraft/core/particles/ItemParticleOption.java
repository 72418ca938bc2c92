// Stand-in for Minecraft's ItemParticleOption, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** An item-textured particle. */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }
}
