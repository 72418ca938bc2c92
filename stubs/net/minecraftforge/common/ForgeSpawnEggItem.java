// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** A spawn egg whose entity type is resolved lazily (the type is registered after the item exists). */
public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    /** getType: the supplier's type (an EntityTag with an "id" is the vanilla item's business). */
    @Override
    @Nullable
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        return typeSupplier.get();
    }
}
