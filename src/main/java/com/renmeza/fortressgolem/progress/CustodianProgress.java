/*
 * Keeps each player's boss progression in saved data held by the overworld, keyed by player UUID.
 * get fetches or builds it through the overworld's data storage, load rebuilds it from NBT, and
 * m_7176_ writes it back under the same tag names. Query methods read the map without creating
 * entries. Mutators create an entry on demand, set or clear bits, and call m_77762_ only when
 * something changed. Some mutators also push the new state to the owning player through sync.
 */
package com.renmeza.fortressgolem.progress;

import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.ProgressSyncPacket;
import com.renmeza.fortressgolem.rune.PlanType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player Supreme Custodian progression: defeated and restored bosses, watched cinematics,
 * found plan parts, dungeon bits and collected lore. Persists in the overworld {@link SavedData}
 * and syncs to the owner on change.
 */
public class CustodianProgress extends SavedData {
    /**
     * Storage key for this data; changing it would make existing worlds load with no progress.
     */
    private static final String NAME = "fortressgolem_progress";

    /** All progress of one player. */
    private static final class Entry {
        /**
         * bosses, restored and cinematics are bitmasks indexed by CustodianBoss.bit, so only their
         * low four bits are used; dungeons holds whatever bits callers pass to markDungeon.
         */
        int bosses;
        int restored;
        int cinematics;
        /**
         * A long, so PlanType.bit can address up to 64 plan-part flags shared across all plans.
         */
        long planParts;
        int dungeons;
        /**
         * Insertion-ordered, so the saved list and the synced list keep collection order; adding
         * an id that is already present does nothing.
         */
        final Set<String> lore = new LinkedHashSet<>();
    }

    /**
     * A player with no entry reads as having no progress; an entry appears only once a mutator
     * goes through entry().
     */
    private final Map<UUID, Entry> players = new HashMap<>();

    /**
     * Always resolves against the overworld, so progress is shared across dimensions; load is
     * passed for saved data and the no-arg constructor for a fresh instance.
     */
    public static CustodianProgress get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(CustodianProgress::load, CustodianProgress::new, NAME);
    }

    public static CustodianProgress load(CompoundTag tag) {
        CustodianProgress data = new CustodianProgress();
        CompoundTag players = tag.m_128469_("Players");
        // Each key under Players is expected to be a UUID string naming one player's compound.
        for (String key : players.m_128431_()) {
            CompoundTag p = players.m_128469_(key);
            Entry entry = new Entry();
            entry.bosses = p.m_128451_("Bosses");
            entry.restored = p.m_128451_("Restored");
            entry.cinematics = p.m_128451_("Cinematics");
            entry.planParts = p.m_128454_("PlanParts");
            entry.dungeons = p.m_128451_("Dungeons");
            // 8 = string tag type
            for (Tag t : p.m_128437_("Lore", 8)) {
                entry.lore.add(t.m_7916_());
            }
            // A key that is not a valid UUID throws here; that player's entry is dropped while the
            // remaining players still load.
            try {
                data.players.put(UUID.fromString(key), entry);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag players = new CompoundTag();
        // Writes one compound per player using the same tag names load reads, including entries
        // whose masks are all zero.
        this.players.forEach((uuid, entry) -> {
            CompoundTag p = new CompoundTag();
            p.m_128405_("Bosses", entry.bosses);
            p.m_128405_("Restored", entry.restored);
            p.m_128405_("Cinematics", entry.cinematics);
            p.m_128356_("PlanParts", entry.planParts);
            p.m_128405_("Dungeons", entry.dungeons);
            ListTag lore = new ListTag();
            entry.lore.forEach(id -> lore.add(StringTag.m_129297_(id)));
            p.m_128365_("Lore", lore);
            players.m_128365_(uuid.toString(), p);
        });
        tag.m_128365_("Players", players);
        return tag;
    }

    /**
     * Creates an empty entry on first access, so only mutators call this; read methods use
     * players.get to avoid adding entries for players who are only queried.
     */
    private Entry entry(UUID player) {
        return players.computeIfAbsent(player, k -> new Entry());
    }

    /** Whether {@code player} has defeated {@code boss} at least once. */
    public boolean hasDefeated(UUID player, CustodianBoss boss) {
        Entry entry = players.get(player);
        // Example: with bosses = 0b0101, ARCHITECT (bit 1) and CUSTODIAN (bit 4) count as defeated
        // and SHADOW (bit 2) does not.
        return entry != null && (entry.bosses & boss.bit()) != 0;
    }

    /** Whether {@code player} has found the given part of a rune plan. */
    public boolean hasPlanPart(UUID player, PlanType plan, int part) {
        Entry entry = players.get(player);
        return entry != null && (entry.planParts & plan.bit(part)) != 0;
    }

    /** Records a found plan part; does nothing if already owned. */
    public void addPlanPart(UUID player, PlanType plan, int part) {
        Entry entry = entry(player);
        // Saves only on a real change, so finding the same part again leaves the data untouched.
        if ((entry.planParts & plan.bit(part)) == 0) {
            entry.planParts |= plan.bit(part);
            m_77762_();
        }
    }

    /** Marks dungeon bits; returns the combined mask. */
    public int markDungeon(UUID player, int bit) {
        Entry entry = entry(player);
        // With a single bit, e.g. dungeons 0b01 and bit 0b10, the result is 0b11; a bit that is
        // already present leaves the mask and the dirty state unchanged.
        if ((entry.dungeons & bit) == 0) {
            entry.dungeons |= bit;
            m_77762_();
        }
        // Returns the mask even when nothing changed, so callers always get the full current set.
        return entry.dungeons;
    }

    /** How many bosses this player has defeated. */
    public int stage(UUID player) {
        Entry entry = players.get(player);
        // Stage is the number of set bits, not the highest boss, so defeating VOID first still
        // gives stage 1.
        return entry == null ? 0 : Integer.bitCount(entry.bosses);
    }

    /** The defeated-boss bitmask. */
    public int bossMask(UUID player) {
        Entry entry = players.get(player);
        return entry == null ? 0 : entry.bosses;
    }

    /** Records a defeat. Returns whether it was newly recorded. */
    public boolean defeat(ServerPlayer player, CustodianBoss boss) {
        Entry entry = entry(player.m_20148_());
        // A repeat defeat returns false without saving or syncing, so true marks only the first
        // defeat.
        if ((entry.bosses & boss.bit()) != 0) {
            return false;
        }
        entry.bosses |= boss.bit();
        m_77762_();
        // Runs after the bit is set, so the packet carries the updated mask.
        sync(player);
        return true;
    }

    /** Whether {@code player} has restored {@code boss}. */
    public boolean isRestored(UUID player, CustodianBoss boss) {
        Entry entry = players.get(player);
        return entry != null && (entry.restored & boss.bit()) != 0;
    }

    /** Records a boss restoration. Returns whether it was newly recorded. */
    public boolean restore(ServerPlayer player, CustodianBoss boss) {
        Entry entry = entry(player.m_20148_());
        if ((entry.restored & boss.bit()) != 0) {
            return false;
        }
        entry.restored |= boss.bit();
        m_77762_();
        sync(player);
        return true;
    }

    /** Sets or clears both the defeated and the restored bit of a boss. */
    public void setDefeated(UUID player, CustodianBoss boss, boolean defeated) {
        Entry entry = entry(player);
        // Sets or clears both masks together while leaving cinematics, plan parts, dungeons and
        // lore alone; no packet is sent, so the client sees the change only on a later sync.
        entry.bosses = defeated ? entry.bosses | boss.bit() : entry.bosses & ~boss.bit();
        entry.restored = defeated ? entry.restored | boss.bit() : entry.restored & ~boss.bit();
        m_77762_();
    }

    /** Fully resets a player's progression. */
    public void reset(UUID player) {
        // Drops the whole entry, so every query reads zero afterwards; no packet is sent here.
        players.remove(player);
        m_77762_();
    }

    /** Whether {@code player} has watched {@code boss}'s cinematic. */
    public boolean hasSeenCinematic(UUID player, CustodianBoss boss) {
        Entry entry = players.get(player);
        return entry != null && (entry.cinematics & boss.bit()) != 0;
    }

    /** Marks a boss cinematic as watched. */
    public void markCinematicSeen(UUID player, CustodianBoss boss) {
        Entry entry = entry(player);
        if ((entry.cinematics & boss.bit()) == 0) {
            entry.cinematics |= boss.bit();
            m_77762_();
        }
    }

    /** Whether {@code player} has collected the lore with this id. */
    public boolean hasLore(UUID player, String id) {
        Entry entry = players.get(player);
        return entry != null && entry.lore.contains(id);
    }

    /** Records a lore collectible; returns whether it was newly collected. */
    public boolean unlockLore(ServerPlayer player, String id) {
        // Set.add returns false for an id already present, so this one call is both the duplicate
        // check and the insert.
        if (!entry(player.m_20148_()).lore.add(id)) {
            return false;
        }
        m_77762_();
        sync(player);
        return true;
    }

    /** Sends this player their defeated + restored bitmasks and lore set. */
    public void sync(ServerPlayer player) {
        Entry entry = players.get(player.m_20148_());
        // A player with no entry gets zero masks and an empty list; the lore is copied into a new
        // ArrayList so the packet does not hold the entry's own set.
        ModNetwork.sendTo(player, new ProgressSyncPacket(
                entry == null ? 0 : entry.bosses,
                entry == null ? 0 : entry.restored,
                entry == null ? new ArrayList<>() : new ArrayList<>(entry.lore)));
    }
}
