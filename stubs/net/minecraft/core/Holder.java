// Stand-in for Minecraft's net.minecraft.core.Holder, written from this mod's calls; not the real class.
package net.minecraft.core;

/** A reference to a value (here always a direct one). */
public interface Holder<T> {
    T value();

    /** value(). */
    default T m_203334_() {
        return value();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }
}
