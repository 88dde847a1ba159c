// Stand-in for Minecraft: the tool materials.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    /**
     * Mining speed, level, enchantability and repair items are left out.
     */
    WOOD(59, 0), STONE(131, 1), IRON(250, 2), DIAMOND(1561, 3), GOLD(32, 0), NETHERITE(2031, 4);

    private final int uses;
    private final float attackDamageBonus;

    Tiers(int uses, float attackDamageBonus) {
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
    }

    public int getUses() { return uses; }
    public float getAttackDamageBonus() { return attackDamageBonus; }
}
