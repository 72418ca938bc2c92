// Stand-in for Minecraft's ClipContext, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another, with what counts as a hit. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }

    /** The shape of the block that the ray can hit. */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.getShape(level, pos, collisionContext);
    }

    public enum Block { COLLIDER, VISUAL, OUTLINE }

    public enum Fluid { NONE }
}
