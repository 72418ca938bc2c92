// Stand-in for Minecraft's AttributeInstance, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One attribute of one entity: base value plus modifiers (addition, multiply base, multiply total). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new java.util.HashSet<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }

    /** setBaseValue. */
    public void m_22100_(double value) { this.baseValue = value; }
    /** getBaseValue. */
    public double m_22115_() { return baseValue; }

    /** addPermanentModifier (saved with the entity). */
    public void m_22118_(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier.getId());
    }
    /** addTransientModifier. */
    public void m_22125_(AttributeModifier modifier) { addModifier(modifier); }
    private void addModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.getId(), modifier);
    }
    /** removeModifier(UUID). */
    public void m_22120_(UUID id) { modifiers.remove(id); permanent.remove(id); }
    public boolean hasModifier(AttributeModifier modifier) { return modifiers.containsKey(modifier.getId()); }

    /** getValue: base + additions, times (1 + sum of base multipliers), times each total multiplier. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.sanitizeValue(value);
    }
}
