// Stand-in for Minecraft's net.minecraft.client.renderer.item.ClampedItemPropertyFunction, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An item property whose value is clamped to 0..1 when read through call. */
@FunctionalInterface
public interface ClampedItemPropertyFunction extends ItemPropertyFunction {
    @Override
    default float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return Math.max(0f, Math.min(1f, unclampedCall(stack, level, entity, seed)));
    }

    float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
