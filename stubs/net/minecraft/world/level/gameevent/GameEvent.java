// Stand-in for Minecraft's GameEvent, written from this mod's calls; not the real class.
package net.minecraft.world.level.gameevent;

/** A named vibration event (listeners are not modelled). */
public class GameEvent {
    public static final GameEvent f_223705_ = new GameEvent("elytra_glide");

    private final String name;

    public GameEvent(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
