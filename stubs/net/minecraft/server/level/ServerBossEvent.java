// Stand-in for Minecraft's ServerBossEvent, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar on the server: the players who see it, and whether it is visible. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }

    /** setProgress. */
    @Override public void m_142711_(float progress) { super.m_142711_(progress); }
    /** setColor. */
    @Override public void m_6451_(BossBarColor color) { super.m_6451_(color); }
    /** setName. */
    @Override public void m_6456_(Component name) { super.m_6456_(name); }

    /** addPlayer. */
    public void m_6543_(ServerPlayer player) { players.add(player); }
    /** removePlayer. */
    public void m_6539_(ServerPlayer player) { players.remove(player); }
    /** removeAllPlayers. */
    public void m_7706_() { players.clear(); }
    /** setVisible. */
    public void m_8321_(boolean visible) { this.visible = visible; }
    /** getPlayers. */
    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }
}
