// Stand-in for Forge's net.minecraftforge.common.MinecraftForge, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game-time bus (ticks, players, commands, ...). */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
