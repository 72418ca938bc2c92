// Stand-in for Minecraft's StructureTemplate, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A block template read from a structure .nbt ("size", "palette", "blocks" with pos/state/nbt).
 * Palette entries become their block's default state (block state properties are not applied).
 */
public class StructureTemplate {
    private final int[] size;
    private final List<BlockInfo> blocks;

    public StructureTemplate(int[] size, List<BlockInfo> blocks) {
        this.size = size;
        this.blocks = List.copyOf(blocks);
    }

    public record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    /** Reads the template NBT. */
    public static StructureTemplate load(CompoundTag tag) {
        ListTag sizeTag = tag.m_128437_("size", 3);
        int[] size = new int[3];
        for (int i = 0; i < 3 && i < sizeTag.size(); i++) size[i] = sizeTag.m_128763_(i);
        // When "palettes" is present, only its first palette is used for every placement, while
        // Minecraft can pick one of several palettes at random each time a template is placed.
        ListTag paletteTag = tag.m_128441_("palettes")
                ? tag.m_128437_("palettes", 9).isEmpty() ? new ListTag() : (ListTag) tag.m_128437_("palettes", 9).get(0)
                : tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            ResourceLocation id = new ResourceLocation(paletteTag.m_128728_(i).m_128461_("Name"));
            Block block = ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null;
            palette.add(block == null ? null : block.m_49966_());
        }
        List<BlockInfo> infos = new ArrayList<>();
        // Only "size", the palette and "blocks" are read: the template's "entities" list is
        // dropped and never placed, while Minecraft spawns template entities unless the place
        // settings ignore them.
        ListTag blockTag = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockTag.size(); i++) {
            CompoundTag b = blockTag.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            int index = b.m_128451_("state");
            // A block whose id is not registered is skipped, so the world keeps its block there,
            // whereas Minecraft reads an unknown block as air and places air.
            if (index < 0 || index >= palette.size() || palette.get(index) == null) continue;
            BlockPos pos = new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2));
            infos.add(new BlockInfo(pos, palette.get(index), b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
        return new StructureTemplate(size, infos);
    }

    /** placeInWorld: sets every block (after the settings' processors) at pos + transform(local). */
    public boolean m_230328_(ServerLevelAccessor accessor, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        ServerLevel level = accessor.m_6018_();
        for (BlockInfo info : blocks) {
            BlockPos world = m_74593_(info.pos(), settings.getMirror(), settings.getRotation(), pivot).m_121955_(pos);
            BlockState state = info.state();
            for (StructureProcessor p : settings.getProcessors()) {
                if (state == null) break;
                state = p.processBlock(world, state);
            }
            if (state == null) continue;
            // Only the block is set: no reshaping of the placed blocks against their neighbours
            // follows, as Minecraft does after placing a template.
            level.m_7731_(world, state, flags);
            if (info.nbt() != null) {
                BlockEntity be = level.m_7702_(world);
                if (be != null) {
                    CompoundTag data = info.nbt().m_6426_();
                    data.m_128405_("x", world.m_123341_());
                    data.m_128405_("y", world.m_123342_());
                    data.m_128405_("z", world.m_123343_());
                    be.m_142466_(data);
                }
            }
        }
        return true;
    }

    public boolean placeInWorld(ServerLevelAccessor accessor, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        return m_230328_(accessor, pos, pivot, settings, random, flags);
    }

    /**
     * transform: a template-local position mirrored (LEFT_RIGHT flips z, FRONT_BACK flips x), then turned
     * about the pivot the way Rotation turns directions (CLOCKWISE_90: north becomes east).
     */
    public static BlockPos m_74593_(BlockPos local, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = local.m_123341_();
        int y = local.m_123342_();
        int z = local.m_123343_();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        int px = pivot.m_123341_();
        int pz = pivot.m_123343_();
        int dx = x - px;
        int dz = z - pz;
        switch (rotation) {
            case CLOCKWISE_90: return new BlockPos(px - dz, y, pz + dx);
            case CLOCKWISE_180: return new BlockPos(px - dx, y, pz - dz);
            case COUNTERCLOCKWISE_90: return new BlockPos(px + dz, y, pz - dx);
            default: return new BlockPos(x, y, z);
        }
    }
}
