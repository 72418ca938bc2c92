/*
 * Runs a dungeon boss fight in three saved stages: waiting for a player, fighting, and defeated.
 * While waiting, serverTick polls for a filtered player within TRIGGER, spawns the boss through
 * MiniBosses and stores only its UUID. Later ticks look that UUID up to run the boss's effect and
 * update the boss bar. onBossDefeated drops the loot, opens the vault gates and sets the defeated
 * flag, so its rewards happen once. The bar is not saved and is rebuilt when needed.
 */
package com.renmeza.fortressgolem.dungeon;

import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns a dungeon's {@link MiniBosses mini-boss} once a player comes near,
 * shows its boss bar to nearby players, and when the boss is defeated rolls its
 * loot table and opens the runic vault gates around the spawner.
 */
public class DungeonBossSpawnerBlockEntity extends BlockEntity {

    /**
     * Radius, measured from the block's centre, within which a matching player starts the fight.
     */
    private static final double TRIGGER = 7.0;
    /**
     * Half-size of the box around the spawner used both for who sees the bar and for picking the
     * looter.
     */
    private static final double BAR_RANGE = 32.0;

    private DungeonType type = DungeonType.TOWER;
    private boolean spawned;
    private boolean defeated;
    /**
     * The boss is held by UUID rather than by reference, so the link is saved with the block and
     * survives a reload.
     */
    @Nullable private UUID boss;
    /** Persistent state handed to the boss's tick. */
    private CompoundTag state = new CompoundTag();

    /**
     * Not saved; after a reload it is null, and tickBar creates a new one on the next tick with a
     * living boss.
     */
    @Nullable private ServerBossEvent bar;

    public DungeonBossSpawnerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.DUNGEON_BOSS_SPAWNER.get(), pos, blockState);
    }

    public void setType(DungeonType type) { this.type = type; m_6596_(); }
    public DungeonType getDungeon() { return type; }

    public static void serverTick(Level level, BlockPos pos, BlockState blockState,
                                   DungeonBossSpawnerBlockEntity spawner) {
        // Only a server level runs the fight; on any other level the method returns at once.
        if (!(level instanceof ServerLevel server)) return;
        if (spawner.defeated) return; // a defeated spawner stays idle

        if (!spawner.spawned) {
            // While waiting, the player search runs only when m_46467_ is a multiple of 10, one
            // tick in ten.
            if (level.m_46467_() % 10 != 0) return;
            Player near = level.m_5788_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, TRIGGER, p -> !p.m_5833_() && !((Player) p).m_7500_());
            if (near == null) return;

            Mob mob = MiniBosses.spawn(spawner.type, server, Vec3.m_82539_(pos.m_7494_()));
            // spawned is set before the outcome is checked, so a failed spawn is never retried; it
            // goes straight to the rewards instead.
            spawner.spawned = true;
            if (mob == null) {
                spawner.onBossDefeated(server, null); // no boss could spawn: open and loot anyway
            } else {
                spawner.boss = mob.m_20148_();
                // The boss carries this spawner's packed position in its persistent data, which
                // links it back to this block.
                mob.getPersistentData().m_128356_("fortressgolem_spawner", pos.m_121878_());
                mob.m_6710_(near);
                near.m_5661_(MiniBosses.name(spawner.type).m_6881_()
                        .m_130938_(s -> s.m_178520_(MiniBosses.color(spawner.type))), true);
            }
            spawner.m_6596_();
            return;
        }

        // If the UUID finds nothing, or the entity is not a living Mob, only m_7706_ is called on
        // the bar. Defeat is never set here; it comes only through onBossDefeated.
        Entity e = spawner.boss == null ? null : server.m_8791_(spawner.boss);
        if (e instanceof Mob mob && mob.m_6084_()) {
            MiniBosses.tick(spawner.type, mob, server, spawner.state);
            spawner.tickBar(server, mob);
        } else if (spawner.bar != null) {
            spawner.bar.m_7706_();
        }
    }

    private void tickBar(ServerLevel server, Mob mob) {
        if (bar == null) {
            bar = new ServerBossEvent(MiniBosses.name(type),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
        }
        // Progress is the ratio m_21223_ / m_21233_; 30 over 120 gives 0.25.
        bar.m_142711_(mob.m_21223_() / mob.m_21233_());
        if (mob.f_19797_ % 20 != 0) return; // re-scan which players see the bar once a second
        // Players inside the box are added, then viewers now outside it are removed. The viewer
        // set is copied first, so it is not changed while being iterated.
        var box = new AABB(f_58858_).m_82400_(BAR_RANGE);
        for (ServerPlayer p : server.m_45976_(ServerPlayer.class, box)) bar.m_6543_(p);
        for (ServerPlayer p : List.copyOf(bar.m_8324_())) {
            if (!box.m_82390_(p.m_20182_())) bar.m_6539_(p);
        }
    }

    public void onBossDefeated(ServerLevel server, @Nullable Mob mob) {
        // Together with the saved Defeated flag, this guard makes the rewards run only once,
        // whether the call comes from the no-boss path or elsewhere.
        if (defeated) return;
        defeated = true;
        m_6596_();
        if (bar != null) bar.m_7706_();

        // Drops and effects centre on the boss, or on the block above the spawner when there is no
        // boss.
        Vec3 at = mob != null ? mob.m_20182_() : Vec3.m_82512_(f_58858_.m_7494_());
        // The looter is the player in the bar box nearest that point by m_20238_; it is null when
        // nobody is in the box.
        ServerPlayer looter = server.m_45976_(ServerPlayer.class,
                        new AABB(f_58858_).m_82400_(BAR_RANGE)).stream()
                .min(Comparator.comparingDouble(p -> p.m_20238_(at)))
                .orElse(null);

        // The table comes from MiniBosses.lootTable, which gives fortressgolem:chests/tower_boss
        // for TOWER.
        LootTable table = server.m_7654_().m_278653_()
                .m_278676_(MiniBosses.lootTable(type));
        var params = new LootParams.Builder(server).m_287286_(LootContextParams.f_81460_, at);
        if (looter != null) {
            // The nearest player is the looter, and their luck applies.
            params.m_287286_(LootContextParams.f_81455_, looter).m_287239_(looter.m_36336_());
        }
        // Each rolled stack is dropped in the world half a block above the drop point.
        table.m_287228_(params.m_287235_(LootContextParamSets.f_81411_),
                stack -> Containers.m_18992_(server, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, stack));

        // Open every runic vault gate in a fixed box around the spawner.
        BlockPos.m_121990_(f_58858_.m_7918_(-16, -6, -16), f_58858_.m_7918_(16, 8, 16))
                .filter(p -> server.m_8055_(p).m_60713_(ModBlocks.RUNIC_VAULT_GATE.get()))
                .map(BlockPos::m_7949_)
                .toList()
                .forEach(p -> RunicVaultGateBlock.open(server, p));

        // The sound plays at the spawner, and the burst of 60 particles appears one block above
        // the drop point.
        server.m_5594_(null, f_58858_, SoundEvents.f_12496_, SoundSource.BLOCKS, 1.0F, 1.0F);
        server.m_8767_(ParticleTypes.f_123767_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 60, 0.6, 1.0, 0.6, 0.3);
        // Only the looter gets the defeat message, and it is skipped when there is none.
        if (looter != null) {
            looter.m_5661_(
                    Component.m_237110_("message.fortressgolem.miniboss.defeated", MiniBosses.name(type)),
                    true);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removing the block entity also clears the bar, so players are not left with a bar that
        // nothing updates.
        if (bar != null) bar.m_7706_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The dungeon is saved by its id; on load an unknown id falls back to TOWER.
        tag.m_128359_("Dungeon", type.id);
        tag.m_128379_("Spawned", spawned);
        tag.m_128379_("Defeated", defeated);
        // Boss is written only when it is set, and on load it becomes null when the key is absent.
        if (boss != null) tag.m_128362_("Boss", boss);
        tag.m_128365_("State", state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        DungeonType t = DungeonType.byId(tag.m_128461_("Dungeon"));
        type = t == null ? DungeonType.TOWER : t;
        spawned = tag.m_128471_("Spawned");
        defeated = tag.m_128471_("Defeated");
        boss = tag.m_128403_("Boss") ? tag.m_128342_("Boss") : null;
        // The saved compound replaces state, so MiniBosses.tick receives the same data after a
        // reload.
        state = tag.m_128469_("State");
    }
}
