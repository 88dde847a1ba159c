// Stand-in for Minecraft: the blocks the mod and its default config name, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = reg("air", 0, false, true);
    public static final Block f_49990_ = reg("water", 100, false, true);
    public static final Block f_49991_ = reg("lava", 100, false, true);
    public static final Block f_50083_ = reg("fire", 0, false, true);
    public static final Block f_50174_ = reg("redstone_torch", 0, false, false);
    public static final Block f_50142_ = reg("nether_portal", -1, false, false);
    public static final Block f_50257_ = reg("end_portal", -1, false, false);
    public static final Block f_50446_ = reg("end_gateway", -1, false, false);
    public static final Block f_50258_ = reg("end_portal_frame", -1, true, false);
    public static final Block f_50752_ = reg("bedrock", -1, true, false);
    public static final Block f_50375_ = reg("barrier", -1, true, false);
    public static final Block f_50272_ = reg("command_block", -1, true, false);
    public static final Block f_50448_ = reg("chain_command_block", -1, true, false);
    public static final Block f_50447_ = reg("repeating_command_block", -1, true, false);
    public static final Block f_50677_ = reg("structure_block", -1, true, false);
    public static final Block f_50678_ = reg("jigsaw", -1, true, false);
    public static final Block f_50074_ = reg("gold_block", 3, true, false);
    public static final Block f_50080_ = reg("obsidian", 50, true, false);
    public static final Block f_50134_ = reg("netherrack", 0.4F, true, false);
    public static final Block f_50354_ = reg("packed_ice", 0.5F, true, false);
    public static final Block f_50652_ = reg("cobblestone", 2, true, false);

    static {
        for (String id : new String[] {"stone", "deepslate", "granite", "diorite", "andesite", "dirt", "grass_block", "sand",
                "gravel", "clay", "terracotta", "sandstone", "red_sandstone", "blackstone", "basalt", "end_stone", "coal_ore",
                "iron_ore", "gold_ore", "diamond_ore", "emerald_ore", "redstone_ore", "lapis_ore", "copper_ore", "deepslate_coal_ore",
                "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_diamond_ore", "deepslate_emerald_ore", "deepslate_redstone_ore",
                "deepslate_lapis_ore", "deepslate_copper_ore", "nether_gold_ore", "nether_quartz_ore", "ancient_debris",
                "crying_obsidian", "bricks", "nether_bricks"}) {
            // All of these are solid with destroy speed 1.5, though in Minecraft many differ, such
            // as dirt and sand at 0.5, ores and deepslate at 3 and ancient debris at 30.
            reg(id, 1.5F, true, false);
        }
    }

    private Blocks() {}

    private static Block reg(String id, float destroySpeed, boolean solid, boolean replaceable) {
        Block block = new Block(destroySpeed, solid, replaceable);
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
        return block;
    }
}
