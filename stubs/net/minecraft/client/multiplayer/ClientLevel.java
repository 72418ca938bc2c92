// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, written from this mod's calls; not the real class.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of a level: a Level with isClientSide true. On its own it holds its own
 * blocks and entities. Since client and server run in one process here, it can also mirror a
 * server level (mirror(level)): then time, blocks, block entities, entities by id / by area,
 * registries and recipes are read from that level, so what the server sends by entity id or
 * position is found on the client. Players stay the client's own (AbstractClientPlayer), and so does a
 * client copy of an entity (same id), which then stands for the mirrored one.
 */
public class ClientLevel extends Level {
    private Level source;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Reads the world state from this level from now on (null: back to its own). */
    public void mirror(Level source) { this.source = source; }

    public Level mirrored() { return source; }

    @Override
    public long m_46467_() { return source != null ? source.m_46467_() : super.m_46467_(); }

    @Override
    public long m_46468_() { return source != null ? source.m_46468_() : super.m_46468_(); }

    @Override
    public DimensionType m_6042_() { return source != null ? source.m_6042_() : super.m_6042_(); }

    @Override
    public RegistryAccess m_9598_() { return source != null ? source.m_9598_() : super.m_9598_(); }

    @Override
    public RecipeManager m_7465_() { return source != null ? source.m_7465_() : super.m_7465_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return source != null ? source.m_8055_(pos) : super.m_8055_(pos); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return source != null ? source.m_7702_(pos) : super.m_7702_(pos); }

    @Override
    public Collection<BlockEntity> getBlockEntities() { return source != null ? source.getBlockEntities() : super.getBlockEntities(); }

    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null || source == null ? own : source.m_6815_(id);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>(super.m_6443_(type, area, filter));
        if (source != null) for (T e : source.m_6443_(type, area, filter)) if (super.m_6815_(e.m_19879_()) == null) out.add(e);
        return out;
    }

    @Override
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>(super.getAllEntities());
        if (source != null) for (Entity e : source.getAllEntities()) if (super.m_6815_(e.m_19879_()) == null) out.add(e);
        return out;
    }

    /** The players in this level (on the client, all of them are client players). */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Object p : super.m_6907_()) if (p instanceof AbstractClientPlayer cp) out.add(cp);
        return out;
    }

    /** The entities to draw this frame: every entity in the level. */
    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }
}
