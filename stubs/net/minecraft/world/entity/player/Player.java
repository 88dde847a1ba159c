// Stand-in for Minecraft: a player; hands and armor live in the inventory, whose stacks tick with the player.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public Inventory m_150109_() { return inventory; }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.items.get(inventory.selected);
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // An empty stack still makes an item entity; Minecraft returns null for it and gives a
        // drop a pickup delay and throw motion.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** The player hits an entity with what is in the main hand; a hit lets the item react (hurtEnemy). */
    public void attack(Entity target) {
        ItemStack weapon = m_21205_();
        // Damage is 1 plus a sword's m_43299_ only; Minecraft reads the attack-damage attribute
        // and adds criticals and enchantments.
        float damage = 1.0F + (weapon.m_41720_() instanceof SwordItem sword ? sword.m_43299_() : 0);
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living) {
            weapon.m_41720_().m_7579_(weapon, living, this);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (List<ItemStack> compartment : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                ItemStack stack = compartment.get(slot);
                if (!stack.m_41619_()) {
                    // Minecraft passes true for the slot index equal to the selected one in armor
                    // and offhand too.
                    stack.m_41720_().m_6883_(stack, m_9236_(), this, slot, compartment == inventory.items && slot == inventory.selected);
                }
            }
        }
    }
}
