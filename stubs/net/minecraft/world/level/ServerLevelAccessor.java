// Stand-in for Minecraft's ServerLevelAccessor, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

/** A server-side level view (what spawn setup gets). */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_(); // getLevel

    DifficultyInstance m_6436_(BlockPos pos);

    /** Adds the entity and its passengers. */
    void m_47205_(Entity entity);
}
