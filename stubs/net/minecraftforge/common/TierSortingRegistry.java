// Stand-in for Forge's net.minecraftforge.common.TierSortingRegistry, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.Tier;

/**
 * Named tool tiers sorted by their "after" / "before" constraints (entries: a Tier, a ResourceLocation or an
 * id String). getSortedTiers gives them weakest first.
 */
public final class TierSortingRegistry {
    private record Entry(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
    }

    private static final Map<ResourceLocation, Entry> BY_NAME = new LinkedHashMap<>();
    private static List<Tier> sorted;

    public static synchronized Tier registerTier(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
        if (BY_NAME.containsKey(name)) {
            throw new IllegalStateException("Duplicate tier name " + name);
        }
        BY_NAME.put(name, new Entry(tier, name, List.copyOf(after), List.copyOf(before)));
        sorted = null;
        return tier;
    }

    @Nullable
    public static synchronized Tier byName(ResourceLocation name) {
        Entry e = BY_NAME.get(name);
        return e == null ? null : e.tier();
    }

    /** Weakest first; vanilla tiers only appear when a registered tier names them. */
    public static synchronized List<Tier> getSortedTiers() {
        if (sorted == null) sorted = sort();
        return List.copyOf(sorted);
    }

    /**
     * Whether the tier may mine the block for drops: no tier sorted above it names the block in its
     * tag (a tier that is not sorted passes: the stand-in has no vanilla tools).
     */
    public static synchronized boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        List<Tier> tiers = getSortedTiers();
        int at = tiers.indexOf(tier);
        if (at < 0) return true;
        for (Tier above : tiers.subList(at + 1, tiers.size())) {
            TagKey<Block> tag = above.getTag();
            if (tag != null && state.m_204336_(tag)) return false;
        }
        return true;
    }

    private static Tier resolve(Object ref) {
        if (ref instanceof Tier t) return t;
        if (ref instanceof ResourceLocation rl) return byName(rl);
        if (ref instanceof String s) return byName(new ResourceLocation(s));
        return null;
    }

    private static List<Tier> sort() {
        // Edges: lower -> higher.
        Set<Tier> nodes = new LinkedHashSet<>();
        Map<Tier, Set<Tier>> higher = new LinkedHashMap<>();
        for (Entry e : BY_NAME.values()) {
            nodes.add(e.tier());
            for (Object ref : e.after()) {
                Tier lower = resolve(ref);
                if (lower != null) {
                    nodes.add(lower);
                    higher.computeIfAbsent(lower, k -> new LinkedHashSet<>()).add(e.tier());
                }
            }
            for (Object ref : e.before()) {
                Tier up = resolve(ref);
                if (up != null) {
                    nodes.add(up);
                    higher.computeIfAbsent(e.tier(), k -> new LinkedHashSet<>()).add(up);
                }
            }
        }
        Map<Tier, Integer> incoming = new LinkedHashMap<>();
        for (Tier t : nodes) incoming.put(t, 0);
        for (Set<Tier> ups : higher.values()) {
            for (Tier t : ups) incoming.merge(t, 1, Integer::sum);
        }
        List<Tier> out = new ArrayList<>();
        List<Tier> ready = new ArrayList<>();
        for (Map.Entry<Tier, Integer> e : incoming.entrySet()) {
            if (e.getValue() == 0) ready.add(e.getKey());
        }
        while (!ready.isEmpty()) {
            Tier t = ready.remove(0);
            out.add(t);
            for (Tier up : higher.getOrDefault(t, Set.of())) {
                int left = incoming.merge(up, -1, Integer::sum);
                if (left == 0) ready.add(up);
            }
        }
        if (out.size() != nodes.size()) {
            throw new IllegalStateException("Tier sorting constraints form a cycle: " + BY_NAME.keySet());
        }
        return out;
    }
}
