// Stand-in for Minecraft's Attribute, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

/** A named numeric property of a living entity with a default value and a range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min, max;

    protected Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
    public String getDescriptionId() { return descriptionId; }

    @Override public String toString() { return descriptionId; }
}
