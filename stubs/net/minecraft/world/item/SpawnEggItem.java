// Stand-in for Minecraft's SpawnEggItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** Spawns its entity type on the clicked face. ForgeSpawnEggItem overrides {@link #m_43228_(CompoundTag)}. */
public class SpawnEggItem extends Item {
    private static final List<SpawnEggItem> EGGS = new ArrayList<>();

    @Nullable
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        synchronized (EGGS) {
            EGGS.add(this);
        }
    }

    /** getType: the type this egg spawns (ForgeSpawnEggItem overrides it). */
    @Nullable
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        return defaultType;
    }

    /** useOn: creates the entity one block out from the clicked face and adds it to the level. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        EntityType<?> type = m_43228_(stack.m_41783_());
        if (type == null) return InteractionResult.FAIL;
        BlockPos pos = context.m_8083_();
        BlockPos at = level.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(context.m_43719_());
        Entity entity = type.m_20615_(level);
        if (entity == null) return InteractionResult.FAIL;
        entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(entity);
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
