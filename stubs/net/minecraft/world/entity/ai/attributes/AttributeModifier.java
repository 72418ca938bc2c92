// Stand-in for Minecraft's AttributeModifier, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Unlike the game's class, which compares modifiers by UUID, equality here is object identity.
 */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }
    /** getAmount. */
    public double m_22218_() { return amount; }
    public Operation getOperation() { return operation; }

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    @Override public String toString() { return "AttributeModifier{" + name + " " + operation + " " + amount + "}"; }
}
