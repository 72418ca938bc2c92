// Stand-in for Minecraft's StateDefinition, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of an owner (a block) and its states. States are made on demand and interned, so
 * each combination of values exists once.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    /** Makes the state object for one combination of values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, ?> definition);
    }

    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private S any;

    protected StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        this.factory = factory;
    }

    /** any: the state with each property at its first possible value. */
    public synchronized S m_61090_() {
        if (any == null) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties.values()) {
                values.put(p, p.getPossibleValues().iterator().next());
            }
            any = state(values);
        }
        return any;
    }

    public S any() {
        return m_61090_();
    }

    /** The interned state for exactly these values (every property of this definition, no others). */
    public synchronized S state(Map<Property<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s == null) {
            Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
            s = factory.create(owner, key, this);
            states.put(key, s);
        }
        return s;
    }

    @Override
    public String toString() {
        return "StateDefinition{owner=" + owner + ", properties=" + properties.keySet() + "}";
    }

    /** Collects the properties an owner declares (Block.createBlockStateDefinition). */
    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                Property<?> old = properties.get(p.getName());
                if (old != null && old != p) {
                    throw new IllegalArgumentException("Duplicate property name " + p.getName() + " for " + owner);
                }
                if (p.getPossibleValues().size() <= 1) {
                    throw new IllegalArgumentException("Property " + p.getName() + " of " + owner + " has too few values");
                }
                properties.put(p.getName(), p);
            }
            return this;
        }

        public Builder<O, S> add(Property<?>... props) {
            return m_61104_(props);
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
