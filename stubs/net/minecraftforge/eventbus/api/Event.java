// Stand-in for Forge's net.minecraftforge.eventbus.api.Event, written from this mod's calls; not the real class.
package net.minecraftforge.eventbus.api;

/** Base of every event: cancel state (only for @Cancelable classes) and a result (for @HasResult classes). */
public class Event {
    private boolean canceled;

    public Event() {
    }

    /** True when this class or a superclass carries @Cancelable. */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }

    public enum Result {
        DENY,
        DEFAULT
    }
}
