// Stand-in for Jade's snownee.jade.api.EntityAccessor, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

/** An entity under the crosshair. */
public interface EntityAccessor extends Accessor<Entity> {
    Entity getEntity();
}
