// Stand-in for Minecraft: a pickaxe.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    /**
     * Damage and speed modifiers are ignored here, unlike Minecraft.
     */
    public PickaxeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(properties, tier.getUses());
    }
}
