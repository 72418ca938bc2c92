// Stand-in for Minecraft's CollisionContext, written from this mod's calls; not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The entity the context belongs to, or null. */
    default Entity entity() { return null; }

    static CollisionContext m_82749_() { return Holder.EMPTY; }

    static CollisionContext m_82750_(Entity entity) {
        return new CollisionContext() {
            @Override public Entity entity() { return entity; }
        };
    }

    final class Holder {
        static final CollisionContext EMPTY = new CollisionContext() {};
    }
}
