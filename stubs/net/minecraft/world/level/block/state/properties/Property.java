// Stand-in for Minecraft's Property, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** A named block-state property with a finite list of possible values (the first is the default). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** Possible values in their natural order; the first one is a state definition's default. */
    public abstract Collection<T> getPossibleValues();

    /** The text form of a value (as written in block-state strings). */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz.getSimpleName()
                + ", values=" + getPossibleValues() + "}";
    }
}
