// Stand-in for Minecraft's AttributeMap, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** The attribute instances of one living entity, built from its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        for (Map.Entry<Attribute, Double> e : supplier.values().entrySet()) {
            AttributeInstance inst = new AttributeInstance(e.getKey());
            inst.m_22100_(e.getValue());
            instances.put(e.getKey(), inst);
        }
    }

    @Nullable public AttributeInstance getInstance(Attribute a) { return instances.get(a); }
    public boolean hasAttribute(Attribute a) { return instances.containsKey(a); }
    public double getValue(Attribute a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.getValue();
    }
    public Collection<AttributeInstance> all() { return instances.values(); }
}
