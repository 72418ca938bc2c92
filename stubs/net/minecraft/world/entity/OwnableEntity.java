// Stand-in for Minecraft's OwnableEntity, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

/** An entity with an owner UUID. */
public interface OwnableEntity {
    @Nullable UUID m_21805_();

    @Nullable LivingEntity m_269323_();
}
