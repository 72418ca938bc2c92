/*
 * Finds the nearest castle in the CASTLE tag and tells the player where its seal chamber lies.
 * Only the server branch of use does any work: it rejects other dimensions, searches within
 * SEARCH_CHUNKS, and turns the found position into the seal position through seal(). It then
 * reports coordinates, horizontal distance and, when needed, a height hint, followed by a sound
 * and a particle trail toward the seal. seal() reads the structure start from the chunk fetched at
 * status f_62315_, and falls back to the search result when it can't get one.
 */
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
 * Locates the nearest shadow castle and reports the position of its seal chamber, with a short
 * particle trail pointing toward it. Only works in one dimension; elsewhere the map stays blank.
 */
public class ShadowMapItem extends AnimatedHeldItem {

    /**
     * Tag used for the nearest-castle search; seal() separately looks up the structure registered
     * under this same id to read its start piece.
     */
    private static final TagKey<Structure> CASTLE = TagKey.m_203882_(Registries.f_256944_,
            new ResourceLocation("fortressgolem", "shadow_castle"));
    /**
     * Search radius handed to m_215011_.
     */
    private static final int SEARCH_CHUNKS = 100;
    /**
     * Offset of the seal chamber from the castle's first piece, before that piece's rotation is
     * applied.
     */
    private static final BlockPos SEAL = new BlockPos(18, 9, 18);

    public ShadowMapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // Applied before the dimension check, so blank and not-found results also pass 60 to
            // m_41524_.
            player.m_36335_().m_41524_(this, 60);
            // Outside f_46429_ no search runs; the player only gets the blank message and a sound.
            if (level.m_46472_() != Level.f_46429_) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.shadow_map.blank")
                        .m_130940_(ChatFormatting.GRAY), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_,
                        SoundSource.PLAYERS, 1.0f, 0.8f);
                return InteractionResultHolder.m_19096_(stack);
            }

            BlockPos at = server.m_215011_(CASTLE, player.m_20183_(), SEARCH_CHUNKS, false);
            if (at == null) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.shadow_map.none")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19096_(stack);
            }

            BlockPos castle = seal(server, at);
            // Distance is horizontal: the target is rebuilt at the player's own y, then the square
            // root of m_123331_ is floored. For example, 30 blocks east and 40 north gives 50,
            // whatever the height gap.
            int distance = Mth.m_14107_(Math.sqrt(player.m_20183_().m_123331_(
                    new BlockPos(castle.m_123341_(), player.m_146904_(), castle.m_123343_()))));
            player.m_213846_(Component.m_237110_("message.fortressgolem.shadow_map.found",
                    castle.m_123341_(), castle.m_123342_(), castle.m_123343_(), distance)
                    .m_130940_(ChatFormatting.DARK_PURPLE));
            int dy = castle.m_123342_() - player.m_146904_();
            // The height hint appears only beyond 3 blocks; dy is positive when the seal lies
            // above the player's m_146904_ value.
            if (Math.abs(dy) > 3) {
                player.m_213846_(Component.m_237110_(dy > 0
                                ? "message.fortressgolem.shadow_map.above"
                                : "message.fortressgolem.shadow_map.below", Math.abs(dy))
                        .m_130940_(ChatFormatting.GRAY));
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12054_,
                    SoundSource.PLAYERS, 0.8f, 1.2f);

            // A short particle trail pointing from the player toward the castle.
            double dx = castle.m_123341_() + 0.5 - player.m_20185_();
            double dz = castle.m_123343_() + 0.5 - player.m_20189_();
            // len is clamped to at least 1 so standing on the seal's column does not divide by
            // zero; below 1 the trail simply gets shorter.
            double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
            // Twelve puffs spaced 0.6 apart along the unit direction reach 7.2 blocks. For
            // example, dx 3 and dz 4 give len 5, and the last puff lands 4.32 and 5.76 blocks out.
            for (int i = 1; i <= 12; i++) {
                server.m_8767_(ParticleTypes.f_123789_,
                        player.m_20185_() + dx / len * i * 0.6, player.m_20188_() - 0.3,
                        player.m_20189_() + dz / len * i * 0.6, 2, 0.05, 0.05, 0.05, 0.0);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        // The client returns m_19090_ without searching; all messages and effects come from the
        // server branch.
        return InteractionResultHolder.m_19090_(stack);
    }

    /** Translate the structure's position to the seal chamber's position, via its starting piece. */
    private static BlockPos seal(ServerLevel server, BlockPos found) {
        // The search result is returned unchanged whenever the structure, a valid start, or a
        // pool-element first piece is missing.
        var registry = server.m_9598_().m_175515_(Registries.f_256944_);
        Structure castle = registry.m_6246_(ResourceKey.m_135785_(Registries.f_256944_,
                new ResourceLocation("fortressgolem", "shadow_castle")));
        if (castle != null) {
            // Chunk coordinates come from an arithmetic shift by 4, which rounds toward negative
            // infinity: x -17 maps to chunk -2, and x 17 to chunk 1.
            StructureStart start = server.m_46819_(found.m_123341_() >> 4, found.m_123343_() >> 4, ChunkStatus.f_62315_)
                    .m_213652_(castle);
            // The seal offset is measured from the first piece, so only a pool-element first piece
            // is used; the offset is turned by that piece's m_6830_ value around the origin, with
            // no mirror.
            if (start != null && start.m_73603_() && !start.m_73602_().isEmpty()
                    && start.m_73602_().get(0) instanceof PoolElementStructurePiece first) {
                // First piece's position plus the seal offset rotated like the piece.
                BlockPos at = first.m_72646_().m_121955_(StructureTemplate.m_74593_(
                        SEAL, Mirror.NONE, first.m_6830_(), BlockPos.f_121853_));
                return at;
            }
        }
        return found;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Two fixed lines; unlike use, the tooltip does not depend on the dimension or on any
        // search result.
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.shadow_map").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.shadow_map.use").m_130940_(ChatFormatting.GRAY));
    }
}
