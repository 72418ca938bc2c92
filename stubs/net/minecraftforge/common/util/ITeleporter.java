// Stand-in for Forge's ITeleporter, written from this mod's calls; not the real class.
package net.minecraftforge.common.util;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

/** Decides where an entity changing dimension ends up (Entity.changeDimension). */
public interface ITeleporter {
    /** Places the entity in the destination; the default lets the game do it (reposition.apply(true)). */
    default Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw,
                               Function<Boolean, Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }

    /** Where the entity arrives; the default is what the game would pick. */
    @Nullable
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        return defaultPortalInfo.apply(destWorld);
    }

    default boolean playTeleportSound(ServerPlayer player, ServerLevel sourceWorld, ServerLevel destWorld) { return true; }
}
