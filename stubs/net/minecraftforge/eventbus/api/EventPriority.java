// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority, written from this mod's calls; not the real class.
package net.minecraftforge.eventbus.api;

/** Listener order: HIGH runs first, LOW last. */
public enum EventPriority {
    HIGH,
    NORMAL,
    LOW
}
