// Stand-in for Minecraft's Attribute (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity attribute with its default value and range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    public double getMinValue() { return minValue; }
    public double getMaxValue() { return maxValue; }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
