// Stand-in for Minecraft's AttributeSupplier, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes (and base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<Attribute, Double> values() { return values; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        /** add(attribute) with its default value. */
        public Builder add(Attribute attribute) { values.put(attribute, attribute.getDefaultValue()); return this; }
        /** add(attribute, base value). */
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }
        /** build. */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
