// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus, written from this mod's calls; not the real class.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object (instance methods) or of a Class (static methods). */
    void register(Object target);

    /** Listener whose event type is read from the Consumer's type argument. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners; returns whether the event ended cancelled. */
    boolean post(Event event);
}
