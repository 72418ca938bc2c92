package com.renmeza.fortressgolem.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * The Custodian's Map. In the Overworld it locates the nearest custodian vault, reports its entrance
 * coordinates and distance, and draws a short particle trail toward it. Elsewhere it stays blank.
 */
public class CustodianMapItem extends AnimatedHeldItem {

    /** The custodian vault structure id. */
    private static final ResourceLocation ID = new ResourceLocation("fortressgolem", "custodian_vault");
    /** Structure tag used to locate the vault. */
    private static final TagKey<Structure> VAULT = TagKey.m_203882_(Registries.f_256944_, ID);

    /** Entrance offset in the first structure piece's template space. */
    public static final BlockPos ENTRANCE = new BlockPos(20, 5, 3);

    private static final int SEARCH_CHUNKS = 100;

    public CustodianMapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(level instanceof ServerLevel server)) return InteractionResultHolder.m_19090_(stack);
        player.m_36335_().m_41524_(this, 60);

        // Only the Overworld holds the map's knowledge; anywhere else it's blank.
        if (level.m_46472_() != Level.f_46428_) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.custodian_map.blank")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        BlockPos structurePos = server.m_215011_(VAULT, player.m_20183_(), SEARCH_CHUNKS, false);
        if (structurePos == null) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.custodian_map.none")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        BlockPos door = entrance(server, structurePos);
        int dist = Mth.m_14107_(Math.sqrt(player.m_20183_().m_123331_(door)));
        player.m_213846_(Component.m_237110_("message.fortressgolem.custodian_map.found",
                door.m_123341_(), door.m_123342_(), door.m_123343_(), dist).m_130940_(ChatFormatting.GOLD));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1F, 0.6F);

        // a trail of particles toward the entrance so the direction reads at a glance
        double dx = door.m_123341_() + 0.5 - player.m_20185_(), dz = door.m_123343_() + 0.5 - player.m_20189_();
        double len = Math.max(1, Math.sqrt(dx * dx + dz * dz));
        for (int i = 1; i <= 12; i++) {
            server.m_8767_(ParticleTypes.f_175828_,
                    player.m_20185_() + dx / len * i * 0.6, player.m_20188_() - 0.3, player.m_20189_() + dz / len * i * 0.6,
                    2, 0.05, 0.05, 0.05, 0.0D);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * The vault entrance in world space. Prefers the structure's first jigsaw piece plus the
     * {@link #ENTRANCE} offset, then the structure's bounding-box center, and finally the located
     * position itself if the structure start can't be resolved.
     */
    private static BlockPos entrance(ServerLevel server, BlockPos fallbackCorridor) {
        Structure vault = server.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(ResourceKey.m_135785_(Registries.f_256944_, ID));
        if (vault != null) {
            StructureStart start = server.m_46819_(
                    fallbackCorridor.m_123341_() >> 4, fallbackCorridor.m_123343_() >> 4, ChunkStatus.f_62315_)
                    .m_213652_(vault);
            if (start != null && start.m_73603_() && !start.m_73602_().isEmpty()
                    && start.m_73602_().get(0) instanceof PoolElementStructurePiece piece) {
                BlockPos pivot = piece.m_72646_();
                return pivot.m_121955_(StructureTemplate.m_74593_(
                        ENTRANCE, Mirror.NONE, piece.m_6830_(), BlockPos.f_121853_));
            }
            if (start != null && start.m_73603_()) return start.m_73601_().m_162394_();
        }
        return fallbackCorridor;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.custodian_map").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.custodian_map.use").m_130940_(ChatFormatting.GRAY));
    }
}
