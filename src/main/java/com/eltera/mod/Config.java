/*
 * Declares the mod's common configuration and keeps a plain static copy of every value for the
 * rest of the mod to read. One shared Forge spec builder defines the options in three sections:
 * herobrine, enhancedZombie and epicFight. The static initializers run top to bottom, so the
 * position of each definition decides which section it lands in. The built SPEC is registered
 * elsewhere. Whenever a config event for this mod fires, onLoad copies each spec value into the
 * matching public static field. Until that first event, those fields still hold Java defaults:
 * false, 0, 0.0 or null.
 */
package com.eltera.mod;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = ElteRaMain.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Every define call appends to whichever section was pushed most recently on this builder, so
     * a field moved above or below a pop/push call ends up in a different section and a different
     * file key.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    
    /**
     * push("herobrine") opens the first section, so this key is stored as
     * herobrine.spawnsNaturally, and every definition up to the next pop goes under herobrine too.
     */
    private static final ForgeConfigSpec.BooleanValue HEROBRINE_SPAWNS_NATURALLY = BUILDER
            .push("herobrine")
            .comment("Whether Herobrine can spawn naturally in the world")
            .define("spawnsNaturally", false);
    
    /**
     * The validator accepts a list only when every element is a String. The entries are not
     * checked against the block registry here, so a misspelled name is kept as it is.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEROBRINE_BREAKABLE_BLOCKS = BUILDER
            .comment("List of blocks that Herobrine can break (uses block registry names like 'minecraft:stone')")
            .defineList("breakableBlocks", 
                    Arrays.asList(
                        "minecraft:stone",
                        "minecraft:cobblestone",
                        "minecraft:deepslate",
                        "minecraft:granite",
                        "minecraft:diorite",
                        "minecraft:andesite",
                        "minecraft:dirt",
                        "minecraft:grass_block",
                        "minecraft:sand",
                        "minecraft:gravel",
                        "minecraft:clay",
                        "minecraft:terracotta",
                        "minecraft:sandstone",
                        "minecraft:red_sandstone",
                        "minecraft:netherrack",
                        "minecraft:blackstone",
                        "minecraft:basalt",
                        "minecraft:end_stone",
                        "minecraft:coal_ore",
                        "minecraft:iron_ore",
                        "minecraft:gold_ore",
                        "minecraft:diamond_ore",
                        "minecraft:emerald_ore",
                        "minecraft:redstone_ore",
                        "minecraft:lapis_ore",
                        "minecraft:copper_ore",
                        "minecraft:deepslate_coal_ore",
                        "minecraft:deepslate_iron_ore",
                        "minecraft:deepslate_gold_ore",
                        "minecraft:deepslate_diamond_ore",
                        "minecraft:deepslate_emerald_ore",
                        "minecraft:deepslate_redstone_ore",
                        "minecraft:deepslate_lapis_ore",
                        "minecraft:deepslate_copper_ore",
                        "minecraft:nether_gold_ore",
                        "minecraft:nether_quartz_ore",
                        "minecraft:ancient_debris",
                        "minecraft:obsidian",
                        "minecraft:crying_obsidian",
                        "minecraft:bricks",
                        "minecraft:nether_bricks"
                    ),
                    o -> o instanceof String);
    
    /**
     * Arrays.asList() with no arguments gives an empty default list, so with an untouched file
     * onLoad stores an empty list, not null.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEROBRINE_PICKAXE_BREAKABLE_BLOCKS = BUILDER
            .comment("List of blocks that Herobrine's thrown pickaxe can break (leave empty to use same as above)")
            .defineList("pickaxeBreakableBlocks", 
                    Arrays.asList(),
                    o -> o instanceof String);
    
    /**
     * The spec keeps this between 100.0 and 1000.0 with a default of 300.0, so readers of
     * herobrineMaxHealth never see 0 after a successful load.
     */
    private static final ForgeConfigSpec.DoubleValue HEROBRINE_MAX_HEALTH = BUILDER
            .comment("Maximum health for Herobrine (default: 300)")
            .defineInRange("maxHealth", 300.0, 100.0, 1000.0);
    
    /**
     * Zero is within the range 0 to 5, so code that reads herobrineBedrockDropCount has to handle
     * a count of 0.
     */
    private static final ForgeConfigSpec.IntValue HEROBRINE_BEDROCK_DROP_COUNT = BUILDER
            .comment("Number of bedrock blocks dropped when Herobrine is defeated (default: 1)")
            .defineInRange("bedrockDropCount", 1, 0, 5);
    
    /**
     * This is the last definition in the herobrine section, because the next field starts with
     * pop() and then push("enhancedZombie").
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEROBRINE_RITUAL_MOB_TYPES = BUILDER
            .comment("List of mob types that spawn during the summoning ritual (uses entity registry names)")
            .defineList("ritualMobTypes",
                    Arrays.asList(
                        "minecraft:zombie",
                        "minecraft:skeleton",
                        "minecraft:spider",
                        "minecraft:creeper"
                    ),
                    o -> o instanceof String);
    
    // Enhanced Zombie Configuration
    private static final ForgeConfigSpec.BooleanValue ENHANCED_ZOMBIES_ENABLED = BUILDER
            .pop()
            .push("enhancedZombie")
            .comment("Enable enhanced zombies with configurable tools and tower building")
            .define("enabled", true);
    
    /**
     * define with a String default has no validator, so any text is accepted here even though the
     * comment names five tool types. Code that reads zombieToolType must handle unknown values
     * itself. The same holds for toolMaterial below.
     */
    private static final ForgeConfigSpec.ConfigValue<String> ZOMBIE_TOOL_TYPE = BUILDER
            .comment("Tool type for enhanced zombies (sword, axe, pickaxe, shovel, hoe)")
            .define("toolType", "sword");
    
    private static final ForgeConfigSpec.ConfigValue<String> ZOMBIE_TOOL_MATERIAL = BUILDER
            .comment("Tool material for enhanced zombies (wood, stone, iron, gold, diamond, netherite)")
            .define("toolMaterial", "iron");
    
    private static final ForgeConfigSpec.BooleanValue ZOMBIE_TOWER_BUILDING_ENABLED = BUILDER
            .comment("Enable tower building behavior for enhanced zombies")
            .define("towerBuildingEnabled", true);
    
    /**
     * A single registry name is stored as a free string and is not validated, unlike the lists
     * above, which at least check the element type.
     */
    private static final ForgeConfigSpec.ConfigValue<String> ZOMBIE_TOWER_BLOCK = BUILDER
            .comment("Block type for zombie towers (uses block registry name like 'minecraft:cobblestone')")
            .define("towerBlock", "minecraft:cobblestone");
    
    /**
     * Stored as an int from 1 to 10, default 5, so a tower height can never be configured as 0.
     */
    private static final ForgeConfigSpec.IntValue ZOMBIE_TOWER_MAX_HEIGHT = BUILDER
            .comment("Maximum height zombies can build towers")
            .defineInRange("towerMaxHeight", 5, 1, 10);
    
    /**
     * With the default 0.05, an attempt is picked on average about once every 20 ticks while the
     * target is above, before the cooldown below is applied.
     */
    private static final ForgeConfigSpec.DoubleValue ZOMBIE_TOWER_BUILD_CHANCE = BUILDER
            .comment("Chance per tick for zombie to build tower when target is above (0.0-1.0)")
            .defineInRange("towerBuildChance", 0.05, 0.0, 1.0);
    
    /**
     * Bounded to 20 through 200 ticks. The default of 40 is two seconds at Minecraft's normal rate
     * of 20 ticks per second.
     */
    private static final ForgeConfigSpec.IntValue ZOMBIE_TOWER_BUILD_COOLDOWN = BUILDER
            .comment("Cooldown in ticks between tower building attempts")
            .defineInRange("towerBuildCooldown", 40, 20, 200);
    
    // Epic Fight Integration Configuration
    private static final ForgeConfigSpec.BooleanValue EPIC_FIGHT_INTEGRATION = BUILDER
            .pop()
            .push("epicFight")
            .comment("Enable Epic Fight mod integration if Epic Fight is installed")
            .define("enableIntegration", true);
    
    /**
     * The pop()/push("epicFight") on the previous field closed enhancedZombie, so this and the
     * next three keys are stored under epicFight.
     */
    private static final ForgeConfigSpec.BooleanValue EPIC_FIGHT_COMBAT = BUILDER
            .comment("Use Epic Fight combat system for Herobrine (requires Epic Fight mod)")
            .define("enableCombat", true);
    
    private static final ForgeConfigSpec.BooleanValue EPIC_FIGHT_ENHANCED_ANIMATIONS = BUILDER
            .comment("Enable enhanced animations for Herobrine abilities (requires Epic Fight mod)")
            .define("enhancedAnimations", true);
    
    /**
     * The spec keeps this between 0.5 and 3.0, default 1.2. For example, a stored 5.0 is outside
     * the range and does not pass the spec's validation.
     */
    private static final ForgeConfigSpec.DoubleValue EPIC_FIGHT_DAMAGE_MULTIPLIER = BUILDER
            .comment("Damage multiplier when using Epic Fight combat system")
            .defineInRange("damageMultiplier", 1.2, 0.5, 3.0);
    
    /**
     * Ranges from 0.5 to 2.0, default 1.0.
     */
    private static final ForgeConfigSpec.DoubleValue EPIC_FIGHT_ANIMATION_SPEED = BUILDER
            .comment("Animation speed multiplier for Epic Fight animations")
            .defineInRange("animationSpeed", 1.0, 0.5, 2.0);
    
    /**
     * SPEC must come after every define, because build() takes only what the builder holds at that
     * moment. The final pop() closes the epicFight section that was pushed last.
     */
    static final ForgeConfigSpec SPEC = BUILDER.pop().build();
    
    /**
     * These public fields are snapshots written only by onLoad. Reading them during static init or
     * before the config loads gives the Java default, not the configured value.
     */
    public static boolean herobrineSpawnsNaturally;
    /**
     * The list fields hold whatever List the spec's get() returns, and each event replaces the
     * reference.
     */
    public static List<? extends String> herobrineBreakableBlocks;
    public static List<? extends String> herobrinePickaxeBreakableBlocks;
    public static double herobrineMaxHealth;
    public static int herobrineBedrockDropCount;
    public static List<? extends String> herobrineRitualMobTypes;
    
    // Enhanced Zombie Configuration
    public static boolean enhancedZombiesEnabled;
    /**
     * Any string the user wrote, with no check against the listed options.
     */
    public static String zombieToolType;
    public static String zombieToolMaterial;
    public static boolean zombieTowerBuildingEnabled;
    public static String zombieTowerBlock;
    public static int zombieTowerMaxHeight;
    public static double zombieTowerBuildChance;
    public static int zombieTowerBuildCooldown;
    
    // Epic Fight Integration Configuration
    public static boolean epicFightIntegration;
    public static boolean epicFightCombat;
    public static boolean epicFightEnhancedAnimations;
    public static double epicFightDamageMultiplier;
    public static double epicFightAnimationSpeed;
    
    /**
     * The mod bus passes every ModConfigEvent subtype to this listener, both the first load and a
     * reload, and it re-reads all values each time. It does not check which config the event is
     * for, which is harmless while SPEC is the only registered config. Each get() call unboxes
     * into the primitive field.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        herobrineSpawnsNaturally = HEROBRINE_SPAWNS_NATURALLY.get();
        // Only the list reference is copied here, so the three list fields share the spec's
        // current lists until the next event.
        herobrineBreakableBlocks = HEROBRINE_BREAKABLE_BLOCKS.get();
        herobrinePickaxeBreakableBlocks = HEROBRINE_PICKAXE_BREAKABLE_BLOCKS.get();
        herobrineMaxHealth = HEROBRINE_MAX_HEALTH.get();
        herobrineBedrockDropCount = HEROBRINE_BEDROCK_DROP_COUNT.get();
        herobrineRitualMobTypes = HEROBRINE_RITUAL_MOB_TYPES.get();
        
        enhancedZombiesEnabled = ENHANCED_ZOMBIES_ENABLED.get();
        zombieToolType = ZOMBIE_TOOL_TYPE.get();
        zombieToolMaterial = ZOMBIE_TOOL_MATERIAL.get();
        zombieTowerBuildingEnabled = ZOMBIE_TOWER_BUILDING_ENABLED.get();
        zombieTowerBlock = ZOMBIE_TOWER_BLOCK.get();
        zombieTowerMaxHeight = ZOMBIE_TOWER_MAX_HEIGHT.get();
        zombieTowerBuildChance = ZOMBIE_TOWER_BUILD_CHANCE.get();
        zombieTowerBuildCooldown = ZOMBIE_TOWER_BUILD_COOLDOWN.get();
        
        epicFightIntegration = EPIC_FIGHT_INTEGRATION.get();
        epicFightCombat = EPIC_FIGHT_COMBAT.get();
        epicFightEnhancedAnimations = EPIC_FIGHT_ENHANCED_ANIMATIONS.get();
        epicFightDamageMultiplier = EPIC_FIGHT_DAMAGE_MULTIPLIER.get();
        epicFightAnimationSpeed = EPIC_FIGHT_ANIMATION_SPEED.get();
    }
}
