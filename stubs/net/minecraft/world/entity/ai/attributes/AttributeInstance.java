// Stand-in for Minecraft: one entity's value of an attribute (its base value; the stand-in keeps no modifiers).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getBaseValue() { return baseValue; }

    public void m_22100_(double baseValue) { this.baseValue = baseValue; }
}
