// Stand-in for Minecraft's Raid, written from this mod's calls; not the real class.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A village raid around a centre: its id, whether it has started and whether it is over. */
public class Raid {
    private final int id;
    private final ServerLevel level;
    private BlockPos center;
    private boolean started;
    private boolean over;

    public Raid(int id, ServerLevel level, BlockPos center) {
        this.id = id;
        this.level = level;
        this.center = center;
    }

    /** isOver. */
    public boolean m_37706_() { return over; }
    /** getCenter. */
    public BlockPos m_37780_() { return center; }
    /** getId. */
    public int m_37781_() { return id; }
    /** isStarted. */
    public boolean m_37782_() { return started; }
    public void start() { started = true; }
    public void stop() { over = true; }
}
