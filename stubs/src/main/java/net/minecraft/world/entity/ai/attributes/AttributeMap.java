// Stand-in for Minecraft's AttributeMap (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

/** An entity's attribute instances, made from its type's supplier. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.baseValues().forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }

    /**
     * Gives the base value clamped to the attribute's range, because this stub's instances carry
     * no modifiers, unlike the game's.
     */
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getBaseValue();
    }
}
