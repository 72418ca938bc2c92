/*
 * Holds per-dungeon mini-boss data chosen by switches over DungeonType: loot table, name key,
 * colour and entity type. spawn creates, names, pins and tags the boss, then announces it with
 * particles and sounds. The TAG it writes is what typeOf and DungeonLook read to recognise a boss.
 * The spawner calls tick while it sees the boss alive, which draws a coloured trail.
 */
package com.renmeza.fortressgolem.dungeon;

import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The dungeon mini-bosses: their loot tables, names, colours, spawning by a
 * {@link DungeonBossSpawnerBlockEntity}, and a shared per-tick effect.
 */
public final class MiniBosses {

    /** Persistent-data key marking a mini-boss with its dungeon's id. */
    public static final String TAG = "fortressgolem_miniboss";

    private MiniBosses() {}

    /** The boss loot table, named after the dungeon's id. */
    public static ResourceLocation lootTable(DungeonType type) {
        return new ResourceLocation("fortressgolem", "chests/" + type.id + "_boss");
    }

    /** The boss's bar name. */
    public static Component name(DungeonType type) {
        return Component.m_237115_("miniboss.fortressgolem." + type.id);
    }

    /** The colour of the boss's name and particles. */
    public static int color(DungeonType type) {
        return switch (type) {
            case TOWER -> 0x9AE6A0;
            case CATACOMBS -> 0xB06AFF;
            case CASTLE -> 0xFFE04A;
            case SANCTUARY -> 0x9AE6FF;
            case BASTION -> 0xFF8A2A;
            case LUNAR_CIRCLE -> 0xD2E0F6;
        };
    }

    /** Summon the dungeon's boss at {@code at}, or {@code null} if it could not spawn. */
    @Nullable
    public static Mob spawn(DungeonType type, ServerLevel level, Vec3 at) {
        // LUNAR_CIRCLE has no boss entity, so spawn returns null and the spawner goes straight to
        // its defeat rewards.
        EntityType<? extends Mob> kind = switch (type) {
            case TOWER -> ModEntities.FALLEN_WATCHER.get();
            case CATACOMBS -> ModEntities.SEPULCHRE_GUARDIAN.get();
            case SANCTUARY -> ModEntities.FROST_PRIESTESS.get();
            case CASTLE -> ModEntities.CASTLE_LORD.get();
            case BASTION -> ModEntities.ECHO_HERALD.get();
            case LUNAR_CIRCLE -> null; // no boss for this dungeon
        };
        if (kind == null) return null;
        Mob mob = kind.m_20615_(level);
        if (mob == null) return null; // entity creation can fail
        // The fourth argument is a random value from 0 to 360 taken from the level's random
        // source.
        mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, level.f_46441_.m_188501_() * 360F, 0);
        // m_6518_ runs before m_7967_, so the mob is set up before it is placed in the level.
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.SPAWNER, null, null);
        mob.m_6593_(name(type).m_6881_().m_130940_(ChatFormatting.BOLD));
        mob.m_20340_(true); // always show the name
        mob.m_21530_();     // never despawns
        // This tag makes typeOf, DungeonLook.of and DungeonLook.isBoss treat the mob as a
        // mini-boss.
        mob.getPersistentData().m_128359_(TAG, type.id);
        level.m_7967_(mob);
        level.m_8767_(ParticleTypes.f_123745_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 60, 0.6, 1.0, 0.6, 0.05);
        level.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 1, 0, 0, 0, 0);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11868_, SoundSource.HOSTILE, 2.0F, 0.6F);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12563_, SoundSource.HOSTILE, 0.6F, 1.6F);
        return mob;
    }

    /** The dungeon of a mini-boss, or {@code null} if the entity is not a mini-boss. */
    @Nullable
    public static DungeonType typeOf(LivingEntity entity) {
        var data = entity.getPersistentData();
        return data.m_128441_(TAG) ? DungeonType.byId(data.m_128461_(TAG)) : null;
    }

    /**
     * Shared per-tick effect for a living mini-boss: every fourth tick, a dust
     * particle in the boss's colour circling and rising around it.
     */
    public static void tick(DungeonType type, Mob mob, ServerLevel level, CompoundTag state) {
        // It uses the mob's own tick counter, so each boss's trail starts from its own tick 0.
        int t = mob.f_19797_;
        if (t % 4 != 0) return;
        DustParticleOptions dust = new DustParticleOptions(rgb(color(type)), 1.2F);
        // The angle steps 0.8 radians for each particle (4 ticks times 0.2), so the 0.8-radius
        // circle closes about every 31 ticks. The height offset climbs from 0.2 to 2.0 over 40
        // ticks and then restarts. At t = 20 the angle is 4.0 and the offset 1.2.
        double angle = t * 0.2;
        level.m_8767_(dust,
                mob.m_20185_() + Math.cos(angle) * 0.8,
                mob.m_20186_() + 0.2 + (t % 40) / 20.0,
                mob.m_20189_() + Math.sin(angle) * 0.8, 1, 0, 0, 0, 0);
    }

    private static Vector3f rgb(int rgb) {
        // Splits a packed 0xRRGGBB colour into three 0 to 1 floats: 0xFF8A2A gives 255/255 = 1.0,
        // 138/255 ≈ 0.54 and 42/255 ≈ 0.16.
        return new Vector3f(((rgb >> 16) & 0xFF) / 255F, ((rgb >> 8) & 0xFF) / 255F, (rgb & 0xFF) / 255F);
    }
}
