// Stand-in for Minecraft: the items the mod and its default config name, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_41829_ = reg("bedrock", new Item(new Item.Properties()));
    public static final Item f_42104_ = reg("dragon_egg", new Item(new Item.Properties()));
    public static final Item f_42686_ = reg("nether_star", new Item(new Item.Properties()));
    public static final Item f_42735_ = reg("dragon_breath", new Item(new Item.Properties()));
    public static final Item f_42741_ = reg("elytra", new Item(new Item.Properties()));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(new Item.Properties()));
    public static final Item f_42383_;
    public static final Item f_42390_;

    static {
        String[] materials = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        Tier[] tiers = {Tiers.WOOD, Tiers.STONE, Tiers.IRON, Tiers.GOLD, Tiers.DIAMOND, Tiers.NETHERITE};
        for (int i = 0; i < materials.length; i++) {
            Tier tier = tiers[i];
            reg(materials[i] + "_sword", new SwordItem(tier, 3, -2.4F, new Item.Properties()));
            reg(materials[i] + "_pickaxe", new PickaxeItem(tier, 1, -2.8F, new Item.Properties()));
            for (String tool : new String[] {"axe", "shovel", "hoe"}) {
                // Axes, shovels and hoes are plain items here with only their tier's durability,
                // where Minecraft gives each its own tool class.
                reg(materials[i] + "_" + tool, new Item(new Item.Properties(), tier.getUses()));
            }
        }
        f_42383_ = ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"));
        f_42390_ = ForgeRegistries.ITEMS.getValue(new ResourceLocation("diamond_pickaxe"));
    }

    private Items() {}

    private static Item reg(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }
}
