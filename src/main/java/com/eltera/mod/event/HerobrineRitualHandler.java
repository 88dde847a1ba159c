/*
 * Runs a three-item summoning ritual on a fixed block pattern and, when it finishes, spawns a
 * HerobrineEntity above it. Items are found two ways, by a toss handler and by a periodic scan of
 * all item entities; both locate the altar with findRitualStructure, record each ingredient in a
 * RitualState keyed by dimension and centre, and start the ritual once all three are in. The level
 * tick then drives a started ritual for 60 wall-clock seconds (mobs, a chance of lightning, a
 * progress boss bar, a push on nearby players) until spawnHerobrine runs and the entry is removed.
 * All state sits in static concurrent maps shared by every dimension, so each handler filters by
 * the dimension stored in the RitualLocation key. While a ritual runs, its fifteen altar positions
 * are listed in PROTECTED_BLOCKS, which the break and explosion handlers consult, and a per-world
 * key in WORLD_SUMMON_COOLDOWNS blocks new rituals until onHerobrineDefeated clears it.
 */
package com.eltera.mod.event;

import com.eltera.mod.Config;
import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.network.NetworkHandler;
import com.eltera.mod.network.RitualPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every member is static; the handlers are subscribed to the event bus and share state only
 * through the static maps, so nothing is held per instance.
 */
public class HerobrineRitualHandler {
    
    // Record used as map key for a position in a dimension
    private static record RitualLocation(ResourceKey<Level> dimension, BlockPos pos) {
    }
    
    // Utility method to create ritual location key
    private static RitualLocation locationOf(Level level, BlockPos pos) {
        // Record equality compares both dimension and position, so the same BlockPos in two
        // dimensions gives two distinct keys; every map in this class relies on that for its
        // lookups.
        return new RitualLocation(level.m_46472_(), pos);
    }
    // Track when Herobrine was last summoned per world to prevent duplicates
    // Format: "dimension_worldseed" -> timestamp
    private static final Map<String, Long> WORLD_SUMMON_COOLDOWNS = new ConcurrentHashMap<>();
    
    // Track active rituals and their progress
    private static final Map<RitualLocation, RitualState> ACTIVE_RITUALS = new ConcurrentHashMap<>();
    
    // Track protected blocks from explosions
    private static final Map<RitualLocation, Boolean> PROTECTED_BLOCKS = new ConcurrentHashMap<>();
    
    // Track spawned mobs during rituals for cleanup
    private static final Map<RitualLocation, List<Entity>> RITUAL_MOBS = new ConcurrentHashMap<>();
    
    // Track ritual progress boss bars
    private static final Map<RitualLocation, ServerBossEvent> RITUAL_BOSS_BARS = new ConcurrentHashMap<>();
    
    /**
     * Mutable progress of one ritual, shared by the toss handler, the item scan and the tick loop.
     * A startTime of 0 means not started; otherwise it holds System.currentTimeMillis at start, so
     * elapsed time is measured on the wall clock, not in game ticks.
     */
    private static class RitualState {
        /**
         * Each flag is set once its ingredient has been consumed at this altar; nothing in this
         * class ever resets them.
         */
        boolean hasNetherStar = false;
        boolean hasDragonBreath = false;
        boolean hasTotem = false;
        long startTime = 0;
        /**
         * Incremented once per END tick while the ritual is ready; onWorldTick uses it modulo 20
         * to pace mob spawns and effects.
         */
        int animationTick = 0;
        /**
         * Set when the entity is spawned; the entry is removed from ACTIVE_RITUALS in the same
         * removeIf pass.
         */
        boolean isComplete = false;
        
        /**
         * True only with all three ingredients and before completion; the tick loop, the player
         * push and both start paths depend on this test.
         */
        boolean isReady() {
            return hasNetherStar && hasDragonBreath && hasTotem && !isComplete;
        }
    }
    
    /**
     * Checks the thrown item's own position once, at toss time; items that come to rest on the
     * altar later are picked up by checkForRitualItems instead.
     */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Exits when the item's level answers true to m_5776_; the same guard opens onWorldTick
        // and onExplosion, keeping all three handlers on the same side.
        if (event.getEntity().m_9236_().m_5776_()) return;
        
        ItemEntity itemEntity = event.getEntity();
        Level level = itemEntity.m_9236_();
        BlockPos itemPos = itemEntity.m_20183_();
        
        // Check if item is on or near a ritual structure
        BlockPos ritualCenter = findRitualStructure(level, itemPos);
        // No altar pattern around the item: nothing is recorded and the item stays in the world.
        if (ritualCenter == null) return;
        
        System.out.println("DEBUG: Found ritual structure at " + ritualCenter + " for item " + itemEntity.m_32055_().m_41611_().getString());
        
        // Check if Herobrine was already summoned in this world
        String worldKey = getWorldKey(level);
        // Presence of any key, whatever its timestamp, blocks new rituals for this dimension and
        // seed until onHerobrineDefeated removes it.
        if (WORLD_SUMMON_COOLDOWNS.containsKey(worldKey)) {
            System.out.println("DEBUG: Herobrine already summoned in this world, skipping");
            return; // This world already has Herobrine
        }
        
        RitualLocation ritualLocation = locationOf(level, ritualCenter);
        // computeIfAbsent runs before the item kind is checked, so even a non-ingredient item
        // leaves a not-ready entry in ACTIVE_RITUALS; the tick loop keeps such entries but skips
        // them because isReady is false.
        RitualState ritual = ACTIVE_RITUALS.computeIfAbsent(ritualLocation, k -> new RitualState());
        
        ItemStack stack = itemEntity.m_32055_();
        // Unlike checkForRitualItems, these branches do not test the current flag, so a second
        // item of a kind already recorded is still discarded and only sets the same flag again.
        if (stack.m_150930_(Items.f_42686_)) {
            System.out.println("DEBUG: Nether Star added to ritual");
            ritual.hasNetherStar = true;
            itemEntity.m_146870_();
            level.m_5594_(null, ritualCenter, SoundEvents.f_11736_, SoundSource.MASTER, 1.0F, 0.8F);
        } else if (stack.m_150930_(Items.f_42735_)) {
            System.out.println("DEBUG: Dragon Breath added to ritual");
            ritual.hasDragonBreath = true;
            itemEntity.m_146870_();
            level.m_5594_(null, ritualCenter, SoundEvents.f_11894_, SoundSource.MASTER, 1.0F, 0.7F);
        } else if (stack.m_150930_(Items.f_42747_)) {
            System.out.println("DEBUG: Totem of Undying added to ritual");
            ritual.hasTotem = true;
            itemEntity.m_146870_();
            level.m_5594_(null, ritualCenter, SoundEvents.f_12513_, SoundSource.MASTER, 1.0F, 0.9F);
        }
        
        // The start test below pairs isReady with startTime == 0, so once a ritual runs, further
        // tosses at it do not reset its timer, create a second boss bar or schedule another storm.
        System.out.println("DEBUG: Ritual state - Nether Star: " + ritual.hasNetherStar + ", Dragon Breath: " + ritual.hasDragonBreath + ", Totem: " + ritual.hasTotem);
        
        // Start ritual if all items collected, unless it runs already
        if (ritual.isReady() && ritual.startTime == 0) {
            System.out.println("DEBUG: Starting ritual at " + ritualCenter);
            // From here the tick loop measures 60000 ms against this value.
            ritual.startTime = System.currentTimeMillis();
            level.m_5594_(null, ritualCenter, SoundEvents.f_12563_, SoundSource.MASTER, 1.0F, 0.5F);
            
            // Create boss bar for the ritual
            createRitualBossBar(level, ritualCenter);
            
            // Notify all players that the ritual started
            NetworkHandler.sendToAllPlayers(new RitualPacket(ritualCenter, true));
            
            // Protect ritual blocks from breaking and explosions
            protectRitualBlocks(level, ritualCenter);
            
            // Start a thunderstorm, repeated three times
            if (level instanceof ServerLevel serverLevel) {
                // Schedules three runs on the server's executor after 0, 1 and 2 seconds; each
                // repeats the same m_8606_ call.
                for (int i = 0; i < 3; i++) {
                    CompletableFuture.delayedExecutor(i, TimeUnit.SECONDS, serverLevel.m_7654_()).execute(() -> {
                        // The identity check (==, not equals) skips the call if this exact state
                        // object has left the map, for example after endRitualForBlock within
                        // those two seconds, even when a new state now sits at the same location.
                        if (ACTIVE_RITUALS.get(ritualLocation) == ritual) serverLevel.m_8606_(0, 6000, true, true); // only while this ritual runs
                    });
                }
            }
        }
    }
    
    /**
     * Called for each level, with work done only in the END phase; the scan and push run on a
     * modulo schedule, while ritual progress is updated on every call.
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.level.m_5776_() || event.phase != TickEvent.Phase.END) return;
        
        // Check for items on ritual locations
        if (event.level.m_46467_() % 20 == 0) { // Check every second
            // Runs when m_46467_ is a multiple of 20; the push below runs on multiples of 10, so
            // on multiples of 20 both run in the same tick.
            checkForRitualItems(event.level);
        }
        
        // Apply knockback to players near active rituals
        if (event.level.m_46467_() % 10 == 0) { // Check every half second
            checkPlayersNearActiveRituals(event.level);
        }
        
        // Update ongoing rituals
        ResourceKey<Level> currentDimension = event.level.m_46472_();
        // removeIf walks the shared map, so rituals of other dimensions appear here and must be
        // skipped explicitly; returning true is the only way an entry leaves the map in this loop.
        ACTIVE_RITUALS.entrySet().removeIf(entry -> {
            RitualLocation location = entry.getKey();
            
            // Only process rituals in the current dimension
            if (!location.dimension().equals(currentDimension)) {
                return false;
            }
            
            BlockPos pos = location.pos();
            RitualState ritual = entry.getValue();
            // Entries still waiting for ingredients stay in the map but are not animated.
            if (!ritual.isReady()) return false;
            
            // Wall-clock time since start; for example startTime 1000 and now 31000 give 30000,
            // halfway to the 60000 limit.
            long elapsed = System.currentTimeMillis() - ritual.startTime;
            // Counts ticks, not milliseconds, so the every-20-ticks pacing depends on the tick
            // rate while the 60-second limit does not.
            ritual.animationTick++;
            
            if (elapsed < 60000) { // 60 seconds
                // With animationTick starting at 0, the first batch of mobs and effects comes on
                // the 20th tick after the ritual became ready.
                if (ritual.animationTick % 20 == 0) { // Every second
                    spawnRitualMobs(event.level, pos);
                    createRitualEffects(event.level, pos);
                }
                // Updated every tick, not only every 20th, so the bar and its audience follow the
                // ritual closely.
                updateRitualBossBar(event.level, pos, elapsed);
            } else if (!ritual.isComplete) {
                // spawnHerobrine must run before the bar is removed from RITUAL_BOSS_BARS, because
                // it looks the bar up there to hand it to the entity.
                spawnHerobrine(event.level, pos);
                ritual.isComplete = true;
                // Clean up the boss bar
                RITUAL_BOSS_BARS.remove(location);
                // Record when Herobrine was summoned in this world
                String worldKey = getWorldKey(event.level);
                // From this point both start paths refuse new rituals for this dimension and seed.
                WORLD_SUMMON_COOLDOWNS.put(worldKey, System.currentTimeMillis());
                // Notify all players that the ritual ended
                NetworkHandler.sendToAllPlayers(new RitualPacket(pos, false));
                // Remove the finished ritual from ACTIVE_RITUALS
                return true;
            }
            // Ready rituals still inside their 60 seconds, and all not-ready entries, stay in the
            // map.
            return false;
        });
    }
    
    /**
     * Returns the altar centre, the block under the fire, for an item at itemPos, or null. Three
     * placements are tried in order: the item inside a block the checks log as fire, fire at the
     * item's height in the 3x3 ring around it, and fire directly under the item; the first whose
     * block below passes isValidRitualStructure wins.
     */
    private static BlockPos findRitualStructure(Level level, BlockPos itemPos) {
        // Check if item is in fire on netherrack
        System.out.println("DEBUG: Checking for ritual structure with item at " + itemPos);
        
        // First check: item is in fire
        BlockState itemBlockState = level.m_8055_(itemPos);
        // Case 1: the item's own block is fire, so the centre is one block down.
        if (itemBlockState.m_60713_(Blocks.f_50083_)) {
            System.out.println("DEBUG: Item is in fire block, checking structure below");
            BlockPos netherrackPos = itemPos.m_7495_();
            if (isValidRitualStructure(level, netherrackPos)) {
                System.out.println("DEBUG: Found valid ritual structure with fire at " + itemPos);
                return netherrackPos;
            }
        }
        
        // Check in 3x3 area around item for fire
        for (int x = -1; x <= 1; x++) {
            // Case 2 scans x and z from -1 to 1 at the same y, including the item's own block
            // again; for example an item at (10,64,10) beside fire at (11,64,10) yields centre
            // (11,63,10) if that altar is valid.
            for (int z = -1; z <= 1; z++) {
                BlockPos checkFirePos = itemPos.m_7918_(x, 0, z);
                BlockState fireState = level.m_8055_(checkFirePos);
                if (fireState.m_60713_(Blocks.f_50083_)) {
                    System.out.println("DEBUG: Found fire near item at " + checkFirePos + ", checking structure");
                    BlockPos netherrackPos = checkFirePos.m_7495_();
                    if (isValidRitualStructure(level, netherrackPos)) {
                        System.out.println("DEBUG: Found valid ritual structure near item");
                        return netherrackPos;
                    }
                }
            }
        }
        
        // Check if item is above fire (alternative placement)
        System.out.println("DEBUG: No fire found near item, checking if item is above fire");
        BlockPos belowItem = itemPos.m_7495_();
        BlockState belowState = level.m_8055_(belowItem);
        // Case 3: the item sits one block above fire, so the centre is two blocks below the item.
        if (belowState.m_60713_(Blocks.f_50083_)) {
            System.out.println("DEBUG: Item is above fire, checking structure");
            BlockPos netherrackPos = belowItem.m_7495_();
            if (isValidRitualStructure(level, netherrackPos)) {
                System.out.println("DEBUG: Found valid ritual structure below fire");
                return netherrackPos;
            }
        }
        
        System.out.println("DEBUG: No valid ritual structure found for item at " + itemPos);
        // Null tells both callers to ignore the item.
        return null;
    }
    
    /**
     * Checks the fixed altar around center and stops at the first mismatch: a 3x3 layer the log
     * calls gold one below, the centre block it calls netherrack, fire on top of it, and redstone
     * torches on the four diagonal neighbours at the centre's height. The four edge neighbours of
     * the centre are not checked. protectRitualBlocks, unprotectRitualBlocks and
     * isBlockPartOfRitual list the same fifteen positions and must stay in step with this method.
     */
    private static boolean isValidRitualStructure(Level level, BlockPos center) {
        System.out.println("DEBUG: Checking ritual structure at " + center);
        
        // Check 3x3x1 gold block platform (required)
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The y offset of -1 puts the gold layer under the centre block; for example
                // centre (0,64,0) needs gold from (-1,63,-1) to (1,63,1).
                BlockPos goldPos = center.m_7918_(x, -1, z);
                BlockState goldState = level.m_8055_(goldPos);
                if (!goldState.m_60713_(Blocks.f_50074_)) {
                    System.out.println("DEBUG: Missing gold block at " + goldPos + ", found: " + goldState.m_60734_().m_49954_().getString());
                    return false;
                }
            }
        }
        
        // Check center netherrack (required)
        BlockState centerState = level.m_8055_(center);
        if (!centerState.m_60713_(Blocks.f_50134_)) {
            System.out.println("DEBUG: Center not netherrack at " + center + ", found: " + centerState.m_60734_().m_49954_().getString());
            return false;
        }
        
        // Check fire on center netherrack (required for ritual)
        BlockState fireState = level.m_8055_(center.m_7494_());
        // The fire position is center.m_7494_(), which the log calls above centre; the other three
        // position lists use the same call for it.
        if (!fireState.m_60713_(Blocks.f_50083_)) {
            System.out.println("DEBUG: No fire above center at " + center.m_7494_() + ", found: " + fireState.m_60734_().m_49954_().getString());
            return false;
        }
        
        // Check redstone torches at corners (required)
        BlockPos[] corners = {
            center.m_7918_(-1, 0, -1),
            center.m_7918_(1, 0, -1),
            center.m_7918_(-1, 0, 1),
            center.m_7918_(1, 0, 1)
        };
        
        // Corners are the diagonals at the centre's own height, so the torches stand level with
        // the netherrack and beside the fire's layer below.
        for (BlockPos corner : corners) {
            BlockState state = level.m_8055_(corner);
            if (!state.m_60713_(Blocks.f_50174_)) {
                System.out.println("DEBUG: Missing redstone torch at " + corner + ", found: " + state.m_60734_().m_49954_().getString());
                return false;
            }
        }
        
        System.out.println("DEBUG: Valid ritual structure confirmed at " + center);
        return true;
    }
    
    /**
     * Spawns up to two entities per call on a ring around the altar and records them for cleanup.
     * Ids come from Config.herobrineRitualMobTypes, or a fixed list of four when that is null or
     * empty; an id the registry does not know is skipped, so a call can spawn fewer than two.
     */
    private static void spawnRitualMobs(Level level, BlockPos center) {
        // Spawn a couple of random mobs during ritual
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        // Get mob types from config
        List<? extends String> configMobTypes = Config.herobrineRitualMobTypes;
        if (configMobTypes == null || configMobTypes.isEmpty()) {
            // Fallback to default mobs if config is empty or null
            configMobTypes = Arrays.asList("minecraft:zombie", "minecraft:skeleton", "minecraft:spider", "minecraft:creeper");
        }
        
        // Spawn two mobs near the ritual
        RitualLocation ritualLocation = locationOf(level, center);
        // The list is created on the first spawn for this location and grows across calls until
        // cleanupRitualMobs or cleanupAllRitualMobs drops it.
        List<Entity> ritualMobList = RITUAL_MOBS.computeIfAbsent(ritualLocation, k -> new ArrayList<>());
        
        for (int i = 0; i < 2; i++) {
            // Picks one entry by an index drawn from the level's random source with the list size
            // as bound; the same id can be picked for both spawns.
            String mobTypeString = configMobTypes.get(level.f_46441_.m_188503_(configMobTypes.size()));
            
            // Parse the mob type string and get the entity type
            ResourceLocation mobLocation = new ResourceLocation(mobTypeString);
            EntityType<?> mobType = ForgeRegistries.ENTITY_TYPES.getValue(mobLocation);
            
            if (mobType == null) {
                System.out.println("DEBUG: Unknown mob type in ritual config: " + mobTypeString);
                continue;
            }
            
            // Random position around ritual
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            // Radius is 5 plus up to 5; for example angle 0 and radius 7 put the mob at centre x +
            // 7 with the centre's z.
            double radius = 5 + level.f_46441_.m_188500_() * 5; // 5-10 blocks away
            double x = center.m_123341_() + Math.cos(angle) * radius;
            double z = center.m_123343_() + Math.sin(angle) * radius;
            // One above the centre block, the layer holding the torches; no check is made for free
            // space there.
            double y = center.m_123342_() + 1;
            
            // Any exception while creating or adding the entity is swallowed, so that mob is
            // neither spawned nor tracked and the loop continues.
            try {
                Entity mob = mobType.m_20615_(serverLevel);
                if (mob != null) {
                    mob.m_6034_(x, y, z);
                    serverLevel.m_7967_(mob);
                    // Recorded right after the m_7967_ call so cleanup can find it later.
                    ritualMobList.add(mob);
                    
                    System.out.println("DEBUG: Spawned ritual mob " + mobType.m_20676_().getString() + " at " + mob.m_20183_());
                }
            } catch (Exception e) {
                // Silently handle spawn failures
            }
        }
    }
    
    /**
     * Called once per 20 ticks of a running ritual: with 10 chances in 100 it drops three
     * lightning bolts, and with 1 chance in 40 it plays a sound at the centre; the two rolls are
     * independent.
     */
    private static void createRitualEffects(Level level, BlockPos center) {
        if (level.f_46441_.m_188503_(100) < 10) { // 10% chance
            if (level instanceof ServerLevel serverLevel) {
                // Strike lightning near the ritual
                for (int i = 0; i < 3; i++) {
                    // (r - 0.5) * 10 spreads bolts up to 5 blocks either side of the centre on x
                    // and z; for example r = 0.8 gives +3.
                    double x = center.m_123341_() + (level.f_46441_.m_188500_() - 0.5) * 10;
                    double z = center.m_123343_() + (level.f_46441_.m_188500_() - 0.5) * 10;
                    // Bolts are placed 20 blocks above the centre block.
                    double y = center.m_123342_() + 20;
                    
                    LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
                    if (lightning != null) {
                        lightning.m_6034_(x, y, z);
                        serverLevel.m_7967_(lightning);
                    }
                }
            }
        }
        
        // Add some sound effects
        if (level.f_46441_.m_188503_(40) == 0) {
            level.m_5594_(null, center, SoundEvents.f_12554_, SoundSource.MASTER, 1.0F, 0.5F);
        }
    }
    
    /**
     * Creates the entity 50 blocks above the altar centre, hands it the ritual's boss bar and
     * spawn flag, adds it to the level, then after 3 seconds on the server's executor runs the
     * landing sequence: m_20242_(false), setRitualComplete, five lightning bolts, a sound, the
     * altar explosion and removal of the ritual's mobs. Nothing here waits for the entity to reach
     * the ground.
     */
    private static void spawnHerobrine(Level level, BlockPos center) {
        if (level instanceof ServerLevel serverLevel) {
            HerobrineEntity herobrine = ElteRaMain.HEROBRINE.get().m_20615_(serverLevel);
            if (herobrine != null) {
                // Pass the ritual boss bar to Herobrine
                RitualLocation ritualLocation = locationOf(level, center);
                // Read before onWorldTick removes the map entry; if no bar is stored, the entity
                // gets none.
                ServerBossEvent ritualBossBar = RITUAL_BOSS_BARS.get(ritualLocation);
                if (ritualBossBar != null) {
                    herobrine.setRitualBossBar(ritualBossBar);
                }
                
                // Mark this as a ritual spawn
                herobrine.setRitualSpawn(true);
                
                // Spawn Herobrine high above the ritual
                double x = center.m_123341_() + 0.5;
                // Adding 0.5 to x and z centres it on the block; for example centre (10,64,-3)
                // gives (10.5,114,-2.5).
                double y = center.m_123342_() + 50; // Start 50 blocks above
                double z = center.m_123343_() + 0.5;
                
                herobrine.m_6034_(x, y, z);
                // Set true here and reset to false in the delayed task three seconds later.
                herobrine.m_20242_(true);
                
                serverLevel.m_7967_(herobrine);
                
                // Delayed landing effects after 3 seconds
                CompletableFuture.delayedExecutor(3, TimeUnit.SECONDS, serverLevel.m_7654_()).execute(() -> {
                    // Runs on the executor, outside the tick loop; by then the ritual's entry has
                    // left ACTIVE_RITUALS, but its protected positions and tracked mobs stay
                    // registered until the two calls at the end of this task.
                    herobrine.m_20242_(false);
                    herobrine.setRitualComplete(); // Mark ritual as complete
                    
                    // Epic landing effects
                    for (int i = 0; i < 5; i++) {
                        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
                        if (lightning != null) {
                            // Bolts land within 1.5 blocks of the spawn x and z, at the spawn
                            // height y rather than at the altar.
                            lightning.m_6034_(x + (level.f_46441_.m_188500_() - 0.5) * 3, y, z + (level.f_46441_.m_188500_() - 0.5) * 3);
                            serverLevel.m_7967_(lightning);
                        }
                    }
                    
                    // The sound is played at the altar centre; the explosion call that follows
                    // removes protection before blowing up the altar.
                    level.m_5594_(null, center, SoundEvents.f_12563_, SoundSource.MASTER, 2.0F, 0.3F);
                    
                    // Destroy the ritual structure with explosion
                    destroyRitualWithExplosion(serverLevel, center);
                    
                    // Clean up all ritual mobs when Herobrine lands
                    cleanupRitualMobs(serverLevel, center);
                    
                });
            }
        }
    }
    
    /**
     * Public entry point for other code to call once the entity is defeated. Removing the key
     * re-enables both start paths for that dimension and seed; cleanup then discards tracked mobs
     * of every location and sets the weather call on the given level.
     */
    public static void onHerobrineDefeated(Level level) {
        // Clear the world cooldown so Herobrine can be summoned again in this world
        String worldKey = getWorldKey(level);
        WORLD_SUMMON_COOLDOWNS.remove(worldKey);
        
        // Clean up all ritual mobs and effects
        cleanupAllRitualMobs(level);
        clearWeather(level);
        
        System.out.println("DEBUG: Herobrine defeated, ritual cooldown reset and cleanup completed for world: " + worldKey);
    }
    
    /**
     * Builds the WORLD_SUMMON_COOLDOWNS key from the dimension's m_135782_ text and the m_7328_
     * value; for example text D with value 42 gives D_42. Keys differ per dimension, so a summon
     * in one dimension does not block rituals in another. For a non-server level the suffix is the
     * current time, so the key changes between calls.
     */
    private static String getWorldKey(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Create a unique key based on dimension and world seed
            long seed = serverLevel.m_7328_();
            String dimension = level.m_46472_().m_135782_().toString();
            return dimension + "_" + seed;
        }
        // Fallback for client-side or other cases
        return level.m_46472_().m_135782_().toString() + "_" + System.currentTimeMillis();
    }
    
    /**
     * Periodic counterpart to the toss handler: every ItemEntity in the level is tested with
     * findRitualStructure, and only items supplying a still-missing kind are consumed, so a
     * duplicate stays on the ground. The cast to ServerLevel relies on onWorldTick having returned
     * early on the m_5776_ check.
     */
    private static void checkForRitualItems(Level level) {
        // Check all items in the world to see if they're on ritual structures
        List<? extends ItemEntity> itemEntities = ((ServerLevel) level).m_143280_(
            EntityTypeTest.m_156916_(ItemEntity.class),
            item -> true
        );
        
        for (ItemEntity itemEntity : itemEntities) {
            BlockPos itemPos = itemEntity.m_20183_();
            // The full altar search runs for every item on each scan.
            BlockPos ritualCenter = findRitualStructure(level, itemPos);
            
            if (ritualCenter != null) {
                // Check if Herobrine was already summoned in this world
                String worldKey = getWorldKey(level);
                // Tested per item before any state is created, so with a key present no entries
                // are added.
                if (WORLD_SUMMON_COOLDOWNS.containsKey(worldKey)) {
                    continue; // This world already has Herobrine
                }
                
                RitualLocation ritualLocation = locationOf(level, ritualCenter);
                // As in onItemToss, a state is created for any item at a valid altar, ingredient
                // or not.
                RitualState ritual = ACTIVE_RITUALS.computeIfAbsent(ritualLocation, k -> new RitualState());
                
                ItemStack stack = itemEntity.m_32055_();
                // Set only when the item supplies a kind that was still missing; once a flag is
                // set, later items of that kind in the same scan are skipped.
                boolean itemConsumed = false;
                
                if (stack.m_150930_(Items.f_42686_) && !ritual.hasNetherStar) {
                    System.out.println("DEBUG: Found Nether Star on ground for ritual");
                    ritual.hasNetherStar = true;
                    itemConsumed = true;
                    level.m_5594_(null, ritualCenter, SoundEvents.f_11736_, SoundSource.MASTER, 1.0F, 0.8F);
                } else if (stack.m_150930_(Items.f_42735_) && !ritual.hasDragonBreath) {
                    System.out.println("DEBUG: Found Dragon Breath on ground for ritual");
                    ritual.hasDragonBreath = true;
                    itemConsumed = true;
                    level.m_5594_(null, ritualCenter, SoundEvents.f_11894_, SoundSource.MASTER, 1.0F, 0.7F);
                } else if (stack.m_150930_(Items.f_42747_) && !ritual.hasTotem) {
                    System.out.println("DEBUG: Found Totem of Undying on ground for ritual");
                    ritual.hasTotem = true;
                    itemConsumed = true;
                    level.m_5594_(null, ritualCenter, SoundEvents.f_12513_, SoundSource.MASTER, 1.0F, 0.9F);
                }
                
                if (itemConsumed) {
                    itemEntity.m_146870_();
                    System.out.println("DEBUG: Ritual state - Nether Star: " + ritual.hasNetherStar + ", Dragon Breath: " + ritual.hasDragonBreath + ", Totem: " + ritual.hasTotem);
                    
                    // Start ritual if all items collected
                    if (ritual.isReady()) {
                        // No startTime test is needed here: isReady can only turn true on the item
                        // that fills the last missing flag, since a consumed item always sets a
                        // flag that was false.
                        System.out.println("DEBUG: Starting ritual at " + ritualCenter);
                        ritual.startTime = System.currentTimeMillis();
                        level.m_5594_(null, ritualCenter, SoundEvents.f_12563_, SoundSource.MASTER, 1.0F, 0.5F);
                        
                        // Create boss bar for the ritual
                        createRitualBossBar(level, ritualCenter);
                        
                        // Notify all players that the ritual started
                        NetworkHandler.sendToAllPlayers(new RitualPacket(ritualCenter, true));
                        
                        // Protect ritual blocks from breaking and explosions
                        protectRitualBlocks(level, ritualCenter);
                        
                        // Start a thunderstorm, repeated three times
                        if (level instanceof ServerLevel serverLevel) {
                            for (int i = 0; i < 3; i++) {
                                // Same delayed storm as in onItemToss, with the same identity
                                // guard on the state object.
                                CompletableFuture.delayedExecutor(i, TimeUnit.SECONDS, serverLevel.m_7654_()).execute(() -> {
                                    if (ACTIVE_RITUALS.get(ritualLocation) == ritual) serverLevel.m_8606_(0, 6000, true, true); // only while this ritual runs
                                });
                            }
                        }
                        // Ends the whole scan for this call, so items at other altars wait for the
                        // next scan.
                        break; // Stop checking once a ritual has started
                    }
                }
            }
        }
    }
    
    // Protect ritual blocks from being broken
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The event's level is cast to Level so locationOf can read its dimension; any other level
        // type passes through unguarded.
        if (!(event.getLevel() instanceof Level)) return;
        
        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();
        
        // Check if this block is part of a protected ritual
        RitualLocation protectionKey = locationOf(level, pos);
        // Only the exact fifteen positions registered by protectRitualBlocks are guarded; other
        // blocks break normally.
        if (PROTECTED_BLOCKS.containsKey(protectionKey)) {
            // If player is in creative mode, end the ritual
            if (event.getPlayer() != null && event.getPlayer().m_7500_()) {
                System.out.println("DEBUG: Creative player broke protected ritual block at " + pos + " - ending ritual");
                // Finds the owning ritual by position and clears its state, bar, protection, mobs
                // and weather before the break goes ahead.
                endRitualForBlock(level, pos);
                
                // Play ritual-breaking sound
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.MASTER, 1.0F, 0.5F);
                }
                return; // Allow the break to proceed
            }
            
            System.out.println("DEBUG: Preventing break of protected ritual block at " + pos);
            // Cancelling keeps the block; a break with a null player also lands here, so only a
            // player passing the m_7500_ test can remove a guarded block.
            event.setCanceled(true);
            
            // Play protection sound
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, pos, SoundEvents.f_11667_, SoundSource.MASTER, 1.0F, 2.0F);
            }
        }
    }
    
    /**
     * Guarded positions are pulled out of the explosion's affected-block list so they survive,
     * then particles are shown at each guarded position of this dimension within 8 blocks of the
     * blast.
     */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) return;
        
        Level level = event.getLevel();
        ResourceKey<Level> currentDimension = level.m_46472_();
        System.out.println("DEBUG: Explosion detected, checking for ritual protection");
        
        // Remove protected blocks from explosion
        event.getAffectedBlocks().removeIf(pos -> {
            // Keys use this level's dimension, so a guarded position with the same coordinates in
            // another dimension does not match.
            RitualLocation protectionKey = locationOf(level, pos);
            if (PROTECTED_BLOCKS.containsKey(protectionKey)) {
                System.out.println("DEBUG: Protecting ritual block at " + pos + " from explosion");
                
                // Play protection sound at the block position
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.MASTER, 1.0F, 1.5F);
                }
                
                // Returning true drops the position from the affected list, so the explosion
                // leaves that block in place.
                return true;
            }
            return false;
        });
        
        // Add visual feedback for protected blocks (only in current dimension)
        for (RitualLocation protectedLocation : PROTECTED_BLOCKS.keySet()) {
            if (!protectedLocation.dimension().equals(currentDimension)) continue;
            
            BlockPos protectedPos = protectedLocation.pos();
            // The explosion position is truncated to ints first, for example x = -3.7 becomes -3;
            // the square root of m_123331_ is then the distance compared to 8.
            double distance = Math.sqrt(protectedPos.m_123331_(new BlockPos((int)event.getExplosion().getPosition().f_82479_, 
                                                                       (int)event.getExplosion().getPosition().f_82480_, 
                                                                       (int)event.getExplosion().getPosition().f_82481_)));
            // Each guarded position in range gets its own 15 particles, so one altar near a blast
            // can show up to fifteen bursts.
            if (distance <= 8.0) {
                // Create protection particles near the ritual
                if (level instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 15; i++) {
                        // x and z spread up to 1 block either side of the block centre; y rises up
                        // to 1.5 blocks above it.
                        double x = protectedPos.m_123341_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        double y = protectedPos.m_123342_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.5;
                        double z = protectedPos.m_123343_() + 0.5 + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        
                        serverLevel.m_8767_(ParticleTypes.f_123809_, x, y, z, 1, 0, 0, 0, 0.1);
                    }
                }
            }
        }
        
        System.out.println("DEBUG: Explosion protection completed, " + event.getAffectedBlocks().size() + " blocks remaining in explosion");
    }
    
    /**
     * Registers the fifteen positions checked by isValidRitualStructure (nine gold, the centre,
     * the fire above and four torches) under this level's dimension. Only key presence is read;
     * the stored value is always true.
     */
    private static void protectRitualBlocks(Level level, BlockPos center) {
        System.out.println("DEBUG: Protecting ritual blocks around " + center);
        
        // Protect gold blocks
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos goldPos = center.m_7918_(x, -1, z);
                PROTECTED_BLOCKS.put(locationOf(level, goldPos), true);
            }
        }
        
        // Protect netherrack center
        PROTECTED_BLOCKS.put(locationOf(level, center), true);
        
        // Protect fire
        PROTECTED_BLOCKS.put(locationOf(level, center.m_7494_()), true);
        
        // Protect redstone torches
        BlockPos[] corners = {
            center.m_7918_(-1, 0, -1),
            center.m_7918_(1, 0, -1),
            center.m_7918_(-1, 0, 1),
            center.m_7918_(1, 0, 1)
        };
        
        for (BlockPos corner : corners) {
            PROTECTED_BLOCKS.put(locationOf(level, corner), true);
        }
        
        // The printed size counts guarded positions of all running rituals, not only this one.
        System.out.println("DEBUG: Protected " + PROTECTED_BLOCKS.size() + " ritual blocks");
    }
    
    /**
     * Removes the same fifteen keys that protectRitualBlocks added, for the same level's
     * dimension.
     */
    private static void unprotectRitualBlocks(Level level, BlockPos center) {
        System.out.println("DEBUG: Unprotecting ritual blocks around " + center);
        
        // Remove gold blocks protection
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos goldPos = center.m_7918_(x, -1, z);
                PROTECTED_BLOCKS.remove(locationOf(level, goldPos));
            }
        }
        
        // Remove netherrack center protection
        PROTECTED_BLOCKS.remove(locationOf(level, center));
        
        // Remove fire protection
        PROTECTED_BLOCKS.remove(locationOf(level, center.m_7494_()));
        
        // Remove redstone torches protection
        BlockPos[] corners = {
            center.m_7918_(-1, 0, -1),
            center.m_7918_(1, 0, -1),
            center.m_7918_(-1, 0, 1),
            center.m_7918_(1, 0, 1)
        };
        
        for (BlockPos corner : corners) {
            PROTECTED_BLOCKS.remove(locationOf(level, corner));
        }
        
        System.out.println("DEBUG: Unprotected ritual blocks, remaining: " + PROTECTED_BLOCKS.size());
    }
    
    /**
     * Final teardown at landing: pushes nearby players outward, removes protection, then sets off
     * an explosion of power 8 one block above the centre, followed by 50 particles and a sound.
     * The unprotect step must stay before the explosion, or onExplosion would strip the altar
     * positions from the blast's block list.
     */
    private static void destroyRitualWithExplosion(Level level, BlockPos center) {
        if (level instanceof ServerLevel serverLevel) {
            System.out.println("DEBUG: Creating dramatic explosion to destroy ritual at " + center);
            
            // Find players near the ritual and knock them back
            List<Player> nearbyPlayers = level.m_45976_(Player.class, new AABB(
                center.m_123341_() - 15, center.m_123342_() - 5, center.m_123343_() - 15,
                center.m_123341_() + 15, center.m_123342_() + 10, center.m_123343_() + 15
            ));
            
            for (Player player : nearbyPlayers) {
                // Candidates come from a box reaching 15 blocks on x and z, 5 below and 10 above;
                // the distance cut below drops the box corners.
                double distance = Math.sqrt(center.m_123331_(player.m_20183_()));
                if (distance < 15.0) {
                    // Calculate knockback direction from ritual center
                    double dx = player.m_20185_() - (center.m_123341_() + 0.5);
                    double dz = player.m_20189_() - (center.m_123343_() + 0.5);
                    // Direction is horizontal only; a player exactly over the centre's middle has
                    // length 0 and gets no push.
                    double length = Math.sqrt(dx * dx + dz * dz);
                    
                    if (length > 0) {
                        // Normalize and apply knockback based on distance
                        double force = Math.max(0.5, 3.0 - distance / 5.0); // Closer = stronger knockback
                        // Force falls from 3.0 by 0.2 per block with a floor of 0.5; for example
                        // distance 5 gives 2.0, and distance 14 gives 0.2, raised to 0.5.
                        dx = (dx / length) * force;
                        dz = (dz / length) * force;
                        
                        player.m_5997_(dx, 0.5, dz); // Small upward boost + horizontal push
                        System.out.println("DEBUG: Knocked back player " + player.m_7755_().getString() + " with force " + force);
                    }
                }
            }
            
            // Remove protection from ritual blocks before explosion
            unprotectRitualBlocks(level, center);
            
            // Create an explosion on top of the ritual
            level.m_255391_(null, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, 8.0F, false, Level.ExplosionInteraction.BLOCK);
            
            // Additional visual effects
            for (int i = 0; i < 50; i++) {
                // Particles scatter up to 5 blocks either side on x and z and up to 5 above the
                // layer over the centre.
                double x = center.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 10.0;
                double y = center.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 5.0;
                double z = center.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 10.0;
                
                serverLevel.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0, 0, 0, 0);
            }
            
            // Play destruction sound
            level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.MASTER, 2.0F, 0.5F);
        }
    }
    
    /**
     * End a ritual when one of its blocks is broken (by creative player)
     */
    private static void endRitualForBlock(Level level, BlockPos brokenPos) {
        System.out.println("DEBUG: Attempting to end ritual for broken block at " + brokenPos);
        
        // Find which ritual this block belongs to
        ResourceKey<Level> currentDimension = level.m_46472_();
        RitualLocation ritualLocation = null;
        // Linear scan; the first entry in this dimension, started or not, whose fifteen positions
        // include brokenPos is taken.
        for (RitualLocation location : ACTIVE_RITUALS.keySet()) {
            if (location.dimension().equals(currentDimension) && isBlockPartOfRitual(location.pos(), brokenPos)) {
                ritualLocation = location;
                break;
            }
        }
        
        // Teardown follows the completion path without the spawn: state, bar, protection, mobs,
        // weather, then the packet to clients.
        if (ritualLocation != null) {
            BlockPos ritualCenter = ritualLocation.pos();
            System.out.println("DEBUG: Found ritual at " + ritualCenter + " for broken block, ending ritual");
            
            // Remove the ritual from active rituals
            ACTIVE_RITUALS.remove(ritualLocation);
            
            // Remove the ritual's boss bar from all players
            ServerBossEvent ritualBossBar = RITUAL_BOSS_BARS.remove(ritualLocation);
            if (ritualBossBar != null) {
                ritualBossBar.m_7706_();
            }
            
            // Unprotect ritual blocks
            unprotectRitualBlocks(level, ritualCenter);
            
            // Clean up any spawned ritual mobs
            cleanupRitualMobs(level, ritualCenter);
            
            // Clear weather effects
            clearWeather(level);
            
            // Notify all players that the ritual ended
            NetworkHandler.sendToAllPlayers(new RitualPacket(ritualCenter, false));
            
            // Play ending sound
            level.m_5594_(null, ritualCenter, SoundEvents.f_12556_, SoundSource.MASTER, 1.0F, 0.5F);
            
            System.out.println("DEBUG: Ritual at " + ritualCenter + " has been ended due to structure damage");
        } else {
            System.out.println("DEBUG: Could not find ritual for broken block at " + brokenPos);
        }
    }
    
    /**
     * Check if a block position is part of a ritual structure centered at the given position
     */
    private static boolean isBlockPartOfRitual(BlockPos center, BlockPos checkPos) {
        // Check if the block is part of the gold block foundation
        for (int x = -1; x <= 1; x++) {
            // Compares against the same fifteen offsets used for validation and protection; any
            // change to the altar shape must be made in all four places.
            for (int z = -1; z <= 1; z++) {
                BlockPos goldPos = center.m_7918_(x, -1, z);
                if (goldPos.equals(checkPos)) {
                    return true;
                }
            }
        }
        
        // Check if it's the center netherrack
        if (center.equals(checkPos)) {
            return true;
        }
        
        // Check if it's the fire above center
        if (center.m_7494_().equals(checkPos)) {
            return true;
        }
        
        // Check if it's part of the redstone torch corners
        BlockPos[] corners = {
            center.m_7918_(-1, 0, -1),
            center.m_7918_(1, 0, -1),
            center.m_7918_(-1, 0, 1),
            center.m_7918_(1, 0, 1)
        };
        
        for (BlockPos corner : corners) {
            if (corner.equals(checkPos)) {
                return true;
            }
        }
        
        return false;
    }
    
    // Cleanup functions for ritual mobs and effects
    private static void cleanupRitualMobs(Level level, BlockPos center) {
        // Only this location's list is touched; entries that are null or fail m_6084_ are skipped,
        // and the list is dropped afterwards either way.
        RitualLocation location = locationOf(level, center);
        List<Entity> ritualMobs = RITUAL_MOBS.get(location);
        
        if (ritualMobs != null) {
            System.out.println("DEBUG: Cleaning up " + ritualMobs.size() + " ritual mobs for ritual at " + center);
            
            for (Entity mob : ritualMobs) {
                if (mob != null && mob.m_6084_()) {
                    // Show poof particles before removing
                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123759_, 
                            mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 
                            10, 0.2, 0.2, 0.2, 0.02);
                    }
                    
                    // Remove the mob
                    mob.m_146870_();
                    System.out.println("DEBUG: Removed ritual mob at " + mob.m_20183_());
                }
            }
            
            // Clear the list
            RITUAL_MOBS.remove(location);
        }
    }
    
    /**
     * Unlike cleanupRitualMobs, this walks every list in RITUAL_MOBS whatever its dimension, while
     * particles go only through the given level; the whole map is then cleared.
     */
    private static void cleanupAllRitualMobs(Level level) {
        System.out.println("DEBUG: Cleaning up all ritual mobs in world");
        
        // Clean up all tracked ritual mobs
        for (List<Entity> ritualMobs : RITUAL_MOBS.values()) {
            for (Entity mob : ritualMobs) {
                if (mob != null && mob.m_6084_()) {
                    // Show poof particles before removing
                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123759_, 
                            mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 
                            10, 0.2, 0.2, 0.2, 0.02);
                    }
                    
                    // Remove the mob
                    mob.m_146870_();
                }
            }
        }
        
        // Clear all tracked ritual mobs
        RITUAL_MOBS.clear();
        
        System.out.println("DEBUG: All ritual mobs cleaned up");
    }
    
    /**
     * Acts only on the given level, and only when it is a ServerLevel.
     */
    private static void clearWeather(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            
            System.out.println("DEBUG: Clearing thunderstorm weather");
            
            // Stop thunder immediately
            serverLevel.m_8606_(0, 0, false, false);
            
            // Add a subtle weather change sound effect
            level.m_5594_(null, BlockPos.f_121853_, SoundEvents.f_12090_, SoundSource.WEATHER, 0.3F, 2.0F);
        }
    }
    
    /**
     * Runs every 10 ticks from onWorldTick: for each ready, unfinished ritual in this dimension,
     * players not passing m_7500_ within 8 blocks get a small outward velocity, particles and an
     * occasional sound.
     */
    private static void checkPlayersNearActiveRituals(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            ResourceKey<Level> currentDimension = level.m_46472_();
            
            for (RitualLocation location : ACTIVE_RITUALS.keySet()) {
                // Only process rituals in the current dimension
                if (!location.dimension().equals(currentDimension)) continue;
                
                BlockPos ritualCenter = location.pos();
                // Read again after taking the key, so an entry removed in the meantime gives null
                // and is skipped.
                RitualState ritual = ACTIVE_RITUALS.get(location);
                
                if (ritual == null || !ritual.isReady() || ritual.isComplete) continue;
                
                // Find players within ritual radius
                List<Player> nearbyPlayers = level.m_45976_(Player.class, new AABB(
                    ritualCenter.m_123341_() - 12, ritualCenter.m_123342_() - 3, ritualCenter.m_123343_() - 12,
                    ritualCenter.m_123341_() + 12, ritualCenter.m_123342_() + 6, ritualCenter.m_123343_() + 12
                ));
                
                for (Player player : nearbyPlayers) {
                    // Skip creative players
                    if (player.m_7500_()) continue;
                    
                    // The box reaches 12 blocks, but only players closer than 8 by block-position
                    // distance are pushed.
                    double distance = Math.sqrt(ritualCenter.m_123331_(player.m_20183_()));
                    if (distance < 8.0) { // Only affect players within 8 blocks
                        // Calculate push direction away from ritual center
                        double dx = player.m_20185_() - (ritualCenter.m_123341_() + 0.5);
                        double dz = player.m_20189_() - (ritualCenter.m_123343_() + 0.5);
                        double length = Math.sqrt(dx * dx + dz * dz);
                        
                        if (length > 0) {
                            // Apply gentle force based on distance
                            double force = Math.max(0.1, 0.5 - distance / 16.0);
                            // Force falls from 0.5 by 1/16 per block with a floor of 0.1; for
                            // example distance 4 gives 0.25, and distance 7 gives 0.0625, raised
                            // to 0.1.
                            dx = (dx / length) * force;
                            dz = (dz / length) * force;
                            
                            // Apply push via velocity
                            player.m_5997_(dx, 0.1, dz); // Very small upward component
                            
                            // Create a few push effect particles
                            for (int i = 0; i < 5; i++) {
                                double px = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                                double py = player.m_20186_() + 0.5 + level.f_46441_.m_188500_() * 1.5;
                                double pz = player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                                
                                serverLevel.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0, 0, 0.02);
                            }
                            
                            // Play subtle push sound
                            if (level.f_46441_.m_188503_(20) == 0) {
                                // One chance in 20 per pushed player on each check.
                                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.MASTER, 0.8F, 1.2F);
                            }
                            
                            System.out.println("DEBUG: Applied ritual knockback to player " + player.m_7755_().getString() + " at distance " + String.format("%.1f", distance));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates a purple progress bar titled at 0%, subscribes each ServerPlayer from m_6907_ within
     * 128 blocks (squared distance 16384 = 128 × 128), and stores it under the ritual's location
     * for updateRitualBossBar and spawnHerobrine.
     */
    private static void createRitualBossBar(Level level, BlockPos center) {
        if (level instanceof ServerLevel serverLevel) {
            
            Component bossName = Component.m_237113_("The Ritual Summons Herobrine... 0%")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC);
            
            ServerBossEvent bossEvent = new ServerBossEvent(bossName, BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
            bossEvent.m_7003_(true);
            bossEvent.m_7006_(true);
            bossEvent.m_7005_(true);
            bossEvent.m_142711_(0.0F); // Start at 0%
            
            // Add players in this level within range to the boss bar
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20275_(center.m_123341_(), center.m_123342_(), center.m_123343_()) <= 16384) { // Within 128 blocks
                    bossEvent.m_6543_(player);
                }
            }
            
            // A second call for the same location would replace the stored bar; the start paths
            // avoid that through the startTime test and the missing-flag test.
            RITUAL_BOSS_BARS.put(locationOf(level, center), bossEvent);
            System.out.println("DEBUG: Created ritual boss bar for ritual at " + center);
        }
    }
    
    /**
     * Called every tick of a running ritual: sets progress and title from elapsed, then re-syncs
     * the audience to this level's players within 128 blocks; it does nothing if no bar is stored.
     */
    private static void updateRitualBossBar(Level level, BlockPos center, long elapsed) {
        RitualLocation location = locationOf(level, center);
        ServerBossEvent bossEvent = RITUAL_BOSS_BARS.get(location);
        
        if (bossEvent == null) return;
        
        // Calculate progress (0.0 to 1.0) over 60 seconds
        float progress = Math.min(elapsed / 60000.0f, 1.0f);
        // progress = elapsed / 60000 capped at 1; for example 30000 ms gives 0.5 and a title
        // ending in 50%.
        bossEvent.m_142711_(progress);
        
        // Update the name with percentage
        Component progressText = Component.m_237113_("The Ritual Summons Herobrine... " + 
            Math.round(progress * 100) + "%")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC);
        bossEvent.m_6456_(progressText);
        
        // Add any new players who entered the area
        if (level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                double distanceSqr = player.m_20275_(center.m_123341_(), center.m_123342_(), center.m_123343_());
                // Adds players who came within range and removes those who moved out, so the
                // audience follows movement around the altar.
                if (distanceSqr <= 16384 && !bossEvent.m_8324_().contains(player)) { // Within 128 blocks
                    bossEvent.m_6543_(player);
                } else if (distanceSqr > 16384 && bossEvent.m_8324_().contains(player)) { // Too far away
                    bossEvent.m_6539_(player);
                }
            }
        }
    }
}
