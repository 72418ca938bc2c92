// Stand-in for Jade's snownee.jade.api.Accessor, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** What the player is looking at, as handed to providers and callbacks. */
public interface Accessor<T> {
    @Nullable
    Level getLevel();

    @Nullable
    Player getPlayer();
}
