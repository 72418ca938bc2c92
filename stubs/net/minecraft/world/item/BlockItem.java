// Stand-in for Minecraft's BlockItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

/** An item that places a block. Constructing one records block -> item (see {@link #byBlock}). */
public class BlockItem extends Item {
    /** Block -> its item, filled by the constructor (the game's Item.BY_BLOCK; Block.asItem reads it). */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        synchronized (BY_BLOCK) {
            BY_BLOCK.put(block, this);
        }
    }

    /**
     * The item placing the given block (or any ItemLike that is a block), or null. A vanilla block
     * (registered as minecraft:*) without an item gets a BlockItem under the block's id on first use,
     * as the game gives every such block an item.
     */
    @Nullable
    public static Item byBlock(@Nullable Object block) {
        if (block == null) return null;
        synchronized (BY_BLOCK) {
            Item item = BY_BLOCK.get(block);
            if (item != null || !(block instanceof Block b)) return item;
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);
            if (id == null || !"minecraft".equals(id.m_135827_()) || "air".equals(id.m_135815_())) return null;
            if (ForgeRegistries.ITEMS.containsKey(id)) {
                item = ForgeRegistries.ITEMS.getValue(id);
                BY_BLOCK.put(b, item);
                return item;
            }
            item = new BlockItem(b, new Item.Properties());
            ForgeRegistries.ITEMS.register(id, item);
            return item;
        }
    }

    /** getBlock. */
    public Block m_40614_() {
        return block;
    }

    /** The block's description id ("block.<ns>.<path>"), as the game names block items. */
    @Override
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id == null ? super.getDescriptionId() : "block." + id.toString().replace(':', '.').replace('/', '.');
    }

    /** useOn: places the block. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says; consumes one item unless the player is in creative mode. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).m_60795_() && !context.replacingClickedOnBlock()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        if (!placeBlock(context, state)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /**
     * Sets the state in the level (flags 11 as the game uses for placement), then posts Forge's
     * EntityPlaceEvent; a cancelled placement is undone.
     */
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 11);
        return firePlaceEvent(context, pos, old, state);
    }

    /** Posts EntityPlaceEvent for a state just set at pos; restores old and answers false when cancelled. */
    protected static boolean firePlaceEvent(BlockPlaceContext context, BlockPos pos, BlockState old, BlockState placed) {
        Level level = context.m_43725_();
        BlockPos against = pos.m_121945_(context.m_43719_().m_122424_());
        if (net.minecraftforge.common.ForgeHooks.onBlockPlace(context.m_43723_(), level, pos, placed, level.m_8055_(against))) {
            level.m_7731_(pos, old, 11);
            return false;
        }
        return true;
    }
}
