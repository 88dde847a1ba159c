// Stand-in for Minecraft: a sword; each hit on a mob wears it by one.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends Item {
    private final float attackDamage;

    /**
     * Attack speed is ignored here; Minecraft builds attribute modifiers from it.
     */
    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(properties, tier.getUses());
        this.attackDamage = attackDamageModifier + tier.getAttackDamageBonus();
    }

    public float m_43299_() { return attackDamage; }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }
}
