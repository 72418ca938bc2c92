// Stand-in for Forge's net.minecraftforge.client.extensions.common.IClientItemExtensions, written from this mod's calls; not the real class.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Client-side hooks an item hands out through Item.initializeClient. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The item's own renderer (the real default is the vanilla one; none here). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }

    /** A custom arm pose while the entity holds the stack in that hand; null keeps the vanilla pose. */
    @Nullable
    default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        return null;
    }

    /** The extensions an item gave through initializeClient (asked once per item, then kept), else DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return Registry.of(item);
    }

    /** The per-item store behind of(Item). */
    final class Registry {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

        static synchronized IClientItemExtensions of(Item item) {
            if (item == null) return DEFAULT;
            IClientItemExtensions known = BY_ITEM.get(item);
            if (known != null) return known;
            IClientItemExtensions[] given = new IClientItemExtensions[1];
            item.initializeClient(ext -> given[0] = ext);
            IClientItemExtensions ext = given[0] != null ? given[0] : DEFAULT;
            BY_ITEM.put(item, ext);
            return ext;
        }
    }
}
