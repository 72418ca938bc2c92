// Stand-in for Forge's net.minecraftforge.eventbus.EventBus, written from this mod's calls; not the real class.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** A plain synchronous event bus: listeners sorted by priority, then by the order they were added. */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> call, Object owner, long order) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isClass != isStatic) {
                    // Forge: a Class registers its static handlers, an object its instance handlers.
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, "
                            + "but requires " + params.length + " arguments. Event handler methods must require a single argument of an Event subtype.");
                }
                m.setAccessible(true);
                Object receiver = isStatic ? null : target;
                Consumer<Event> call = event -> invoke(m, receiver, event);
                add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], call, target, counter++));
            }
            if (isClass) break; // static handlers belong to the class itself
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            // A checked exception thrown by a handler reaches post's caller wrapped in a
            // RuntimeException in this stub, and nothing is logged. Forge's bus calls handlers
            // directly, passes any throwable to its exception handler, which logs it by default,
            // and then rethrows the original unwrapped.
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListener(priority, receiveCancelled, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled,
                                                           Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, e -> consumer.accept((T) e), consumer, counter++));
    }

    private void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
