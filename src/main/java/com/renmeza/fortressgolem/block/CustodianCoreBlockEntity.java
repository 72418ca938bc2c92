package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

/**
 * Lógica del combate del Custodio. Cada segundo busca jugadores en la arena;
 * si hay alguno y no hay boss vivo, tras una cuenta atrás de tres segundos se
 * cierra la puerta y el boss aparece en el núcleo. Al morir el boss, la puerta
 * se abre. Además, repara una vez la bóveda a partir de su plantilla.
 */
public class CustodianCoreBlockEntity extends BlockEntity {

    /** Mitad del lado de la arena, sin contar el bloque central. */
    public static final int ARENA_HALF = 17;

    private long lastStart = -200L;
    private boolean armed = true;   // se desarma del todo mientras el boss vive
    private long closingAt;         // cuenta atrás de las puertas, 0 si no hay
    private boolean repaired;       // ¿ya se reparó (o se desestimó) esta estructura?

    public CustodianCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CUSTODIAN_CORE.get(), pos, state);
    }

    // ---------------------------------------------------------------- tick ---

    public static void serverTick(Level level, BlockPos pos, BlockState state, CustodianCoreBlockEntity core) {
        if (!(level instanceof ServerLevel server) || server.m_46467_() % 20L != 0L) return;

        // Reparación pendiente de la bóveda.
        if (!core.repaired) core.tryRepair(server);

        // ¿Ya hay boss vivo? Entonces no hay nada más que hacer.
        if (!server.m_6443_(FirstCustodianEntity.class,
                core.arena().m_82400_(8.0), Entity::m_6084_).isEmpty()) {
            core.armed = false;
            core.closingAt = 0L;
            return;
        }

        // Sobrevivientes: spectators y creativos no disparan nada.
        List<ServerPlayer> inside = server.m_6443_(ServerPlayer.class, core.arena(),
                p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());
        if (inside.isEmpty()) {
            core.closingAt = 0L;
            if (!core.armed) {
                // La zona quedó vacía: el núcleo se rearma.
                core.armed = true;
                core.m_6596_();
            }
            return;
        }
        if (!core.armed || server.m_46467_() - core.lastStart < 200L) return;

        if (core.closingAt == 0L) {
            core.closingAt = server.m_46467_() + 60L; // 3s de cuenta atrás
            for (ServerPlayer p : inside) {
                p.m_5661_(Component.m_237115_(
                        "message.fortressgolem.gate.closing").m_130940_(ChatFormatting.GOLD), true);
            }
            server.m_5594_(null, core.f_58858_, SoundEvents.f_11700_,
                    SoundSource.BLOCKS, 2.0F, 0.5F);
        } else if (server.m_46467_() >= core.closingAt) {
            core.closingAt = 0L;
            core.armed = false;
            core.startFight(server, inside);
        }
    }

    private void startFight(ServerLevel server, List<ServerPlayer> players) {
        lastStart = server.m_46467_();
        m_6596_();

        // Cierra la puerta de la bóveda.
        BlockPos gate = CustodianGateBlock.findNear(server, f_58858_, 23);
        if (gate != null) CustodianGateBlock.setGroup(server, gate, false);

        FirstCustodianEntity boss = ModEntities.FIRST_CUSTODIAN.get().m_20615_(server);
        if (boss == null) return;
        BlockPos p = f_58858_;
        boss.m_7678_(p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5,
                server.f_46441_.m_188501_() * 360.0F, 0.0F);
        boss.setHome(p);
        server.m_7967_(boss);

        // Efectos de aparición del boss.
        server.m_8767_(ParticleTypes.f_123747_, p.m_123341_() + 0.5, p.m_123342_() + 2.0, p.m_123343_() + 0.5, 1, 0, 0, 0, 0);
        server.m_8767_(ParticleTypes.f_123810_, p.m_123341_() + 0.5, p.m_123342_() + 2.0, p.m_123343_() + 0.5, 120, 1.5, 2.0, 1.5, 0.2);
        server.m_5594_(null, p, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5F, 0.6F);
        server.m_5594_(null, p, SoundEvents.f_215781_, SoundSource.HOSTILE, 2.0F, 0.6F);

        // Los gólems de cada jugador que están fuera de la arena se teletransportan junto a él.
        for (ServerPlayer sp : players) {
            for (FortressGolemEntity g : server.m_6443_(FortressGolemEntity.class,
                    arena().m_82400_(32.0), gg -> gg.m_6084_() && gg.m_21830_(sp)
                            && !arena().m_82390_(gg.m_20182_()))) {
                g.m_6021_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
            }
        }
    }

    /**
     * Repara una vez la bóveda a partir de su plantilla, sin tocar el núcleo ni
     * la puerta. Solo actúa sin boss vivo, sin jugadores cerca y con los chunks
     * de la estructura cargados.
     */
    private void tryRepair(ServerLevel server) {
        if (!server.m_6443_(FirstCustodianEntity.class, arena().m_82400_(8.0), Entity::m_6084_).isEmpty()) {
            return;
        }
        boolean watched = !server.m_6443_(ServerPlayer.class, arena().m_82400_(4.0),
                Entity::m_6084_).isEmpty();
        if (watched) return;

        // Pieza de nuestra bóveda que contiene el núcleo.
        Structure vault = server.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(VAULT);
        StructureStart start = vault == null ? StructureStart.f_73561_
                : server.m_215010_().m_220524_(f_58858_, vault);
        if (!start.m_73603_() || start.m_73602_().isEmpty()
                || !(start.m_73602_().get(0) instanceof PoolElementStructurePiece piece)) {
            repaired = true; // el núcleo no está dentro de nuestra bóveda
            m_6596_();
            return;
        }
        BoundingBox box = start.m_73601_();
        if (!server.m_151572_(box.m_162395_(), box.m_162398_(), box.m_162399_(), box.m_162401_())) {
            return; // chunks de la estructura sin cargar
        }
        StructureTemplate template = server.m_215082_().m_230407_(TEMPLATE).orElse(null);
        if (template == null) {
            repaired = true;
            return;
        }
        // Se coloca sin el núcleo ni la puerta.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(piece.m_6830_())
                .m_74383_(new BlockIgnoreProcessor(
                        List.of(ModBlocks.CUSTODIAN_CORE.get(), ModBlocks.CUSTODIAN_GATE.get())));
        template.m_230328_(server, piece.m_72646_(), piece.m_72646_(),
                settings, server.f_46441_, 2);
        repaired = true;
        m_6596_();
        FortressGolem.LOGGER.info("Boveda del Custodio en {} reparada", f_58858_);
    }

    /** Plantilla y estructura de la bóveda del Custodio. */
    private static final ResourceLocation TEMPLATE =
            new ResourceLocation("fortressgolem", "custodian_vault/vault");
    private static final ResourceKey<Structure> VAULT =
            ResourceKey.m_135785_(Registries.f_256944_,
                    new ResourceLocation("fortressgolem", "custodian_vault"));

    /** Lo llama el boss al morir: abre la puerta y programa su tick. */
    public void onBossDefeated(ServerLevel server) {
        armed = false;
        closingAt = 0L;
        lastStart = server.m_46467_();
        m_6596_();

        BlockPos gate = CustodianGateBlock.findNear(server, f_58858_, 23);
        if (gate != null) {
            CustodianGateBlock.setGroup(server, gate, true);
            server.m_186460_(gate, server.m_8055_(gate).m_60734_(), 600); // a los 30s
        }
    }

    public AABB arena() {
        BlockPos p = f_58858_;
        return new AABB(p.m_123341_() - ARENA_HALF, p.m_123342_() - 2, p.m_123343_() - ARENA_HALF,
                p.m_123341_() + ARENA_HALF + 1, p.m_123342_() + 15, p.m_123343_() + ARENA_HALF + 1);
    }

    // --------------------------------------------------------------- save ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("LastStart", lastStart);
        tag.m_128379_("Armed", armed);
        tag.m_128379_("Repaired", repaired);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        lastStart = tag.m_128454_("LastStart");
        armed = !tag.m_128441_("Armed") || tag.m_128471_("Armed");
        repaired = tag.m_128471_("Repaired");
    }
}
