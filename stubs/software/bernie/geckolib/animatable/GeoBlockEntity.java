// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoBlockEntity, written from this mod's calls; not the real class.
package software.bernie.geckolib.animatable;

import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.util.RenderUtils;

/** An animated block entity. Its time is the client tick; managers are keyed by block position. */
public interface GeoBlockEntity extends GeoAnimatable {

    @Override
    default double getTick(Object blockEntity) {
        return RenderUtils.getCurrentTick();
    }

    static long instanceId(BlockEntity blockEntity) {
        return blockEntity.m_58899_() == null ? 0 : blockEntity.m_58899_().hashCode();
    }
}
