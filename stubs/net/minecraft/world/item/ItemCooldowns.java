// Stand-in for Minecraft's ItemCooldowns, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in ticks (tick() advances them). */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start, end}
    private int tickCount;

    public ItemCooldowns() {
    }

    /** addCooldown. */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item) > 0.0F;
    }

    public float getCooldownPercent(Item item) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - tickCount;
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void removeCooldown(Item item) {
        cooldowns.remove(item);
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
