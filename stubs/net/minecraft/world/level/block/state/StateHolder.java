// Stand-in for Minecraft's StateHolder, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * An owner plus a property→value map. States are interned by their StateDefinition, so two states
 * of one owner with the same values are the same object (callers compare them with ==).
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, ?> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, ?> definition) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.definition = definition;
    }

    /** getValue: the value of a property this state has; IllegalArgumentException otherwise. */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return m_61143_(property);
    }

    /** setValue: the state of the same owner with one value changed. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) {
            return (S) this;
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return (S) definition.state(copy);
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        return m_61124_(property, value);
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** cycle: the next possible value of a property (wrapping round). */
    public <T extends Comparable<T>> S cycle(Property<T> property) {
        T current = m_61143_(property);
        java.util.List<T> possible = new java.util.ArrayList<>(property.getPossibleValues());
        int i = possible.indexOf(current);
        return m_61124_(property, possible.get((i + 1) % possible.size()));
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        String text = String.valueOf(owner);
        if (values.isEmpty()) return text;
        return text + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
