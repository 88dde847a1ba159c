/*
 * Exercises the Herobrine Pickaxe. A sneaking player's use throws a ThrownPickaxeEntity that
 * breaks listed blocks around its hit, hurts and pushes back a mob, and returns to its owner's
 * hand or inventory, with a cooldown stored in the stack's tag. Herobrine's own throw gives back
 * both of his weapons, and saving and loading a thrown pickaxe keeps its state. The last test
 * checks BlockWhitelistHelper's list rules. Each test builds its own world through Game.world with
 * its own first argument, and the helpers place blocks, arm a thrower and find pickaxes in flight.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.eltera.mod.item.HerobrinePickaxeItem;
import com.eltera.mod.util.BlockWhitelistHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder.Result;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;

/** The thrown pickaxe, the Herobrine Pickaxe item and the block whitelist the pickaxe breaks by. */
class PickaxeTest {
    /**
     * The registered pickaxe item, cast once after loading and shared by every test.
     */
    private static HerobrinePickaxeItem pickaxe;

    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
        pickaxe = (HerobrinePickaxeItem) ElteRaMain.HEROBRINE_PICKAXE.get();
    }

    /** A sneaking player facing +z (the way rotation 0 faces) holding the pickaxe in the given hand. */
    private static ServerPlayer thrower(ServerLevel level, String name, double x, InteractionHand hand) {
        ServerPlayer player = Game.player(level, name, x, 0.5);
        // A new stack for each thrower, so each one carries its own cooldown in its own tag.
        player.m_21008_(hand, new ItemStack(pickaxe));
        // Sneaking is required; the second test shows that use without it returns PASS and throws
        // nothing.
        player.setShiftKeyDown(true);
        return player;
    }

    private static List<ThrownPickaxeEntity> flying(ServerLevel level) {
        // Counts only pickaxes inside a fixed box, from -50 to 50 in x and z and from 0 to 200 in
        // y.
        return level.m_45976_(ThrownPickaxeEntity.class, new AABB(-50, 0, -50, 50, 200, 50));
    }

    private static void put(ServerLevel level, String block, int x, int y, int z) {
        level.m_7731_(new BlockPos(x, y, z), Game.block(block).m_49966_(), 3);
    }

    private static boolean air(ServerLevel level, int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).m_60795_(); }

    @Test
    void playerThrowBreaksListedBlocksAroundTheHitAndComesBackAfterSixtyTicks() {
        ServerLevel level = Game.world(1, 12);
        put(level, "dirt", 0, 65, 4);          // first block in the pickaxe's way, at eye height
        put(level, "cobblestone", 1, 66, 3);   // listed, corner of the 3x3x3
        put(level, "bedrock", 1, 64, 5);       // never breakable
        put(level, "gold_block", -1, 66, 3);   // not on the list
        put(level, "dirt", 0, 65, 6);          // listed, but outside the 3x3x3
        // The second thrower's block, six blocks over on x, so that throw also has something to
        // hit.
        put(level, "stone", 6, 65, 4);
        ServerPlayer keeper = thrower(level, "Keeper", 0.5, InteractionHand.MAIN_HAND);
        ServerPlayer switcher = thrower(level, "Switcher", 6.5, InteractionHand.MAIN_HAND);

        // A throw returns SUCCESS and leaves the hand empty, since the stack goes with the entity.
        assertEquals(Result.SUCCESS, pickaxe.m_7203_(level, keeper, InteractionHand.MAIN_HAND).getResult());
        pickaxe.m_7203_(level, switcher, InteractionHand.MAIN_HAND);
        assertTrue(keeper.m_21205_().m_41619_());
        // Both throws are in flight at once, one for each thrower.
        assertEquals(2, flying(level).size());
        // Filling the switcher's main hand before the return checks that an occupied hand is not
        // overwritten.
        switcher.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));

        // 55 ticks is short of the sixty-tick return, so the blocks are broken but both pickaxes
        // are still in the world.
        Game.tick(level, 55);
        // The hit is at (0, 65, 4). The cobblestone at (1, 66, 3) is off by 1, 1 and -1, inside
        // the 3x3x3, so it breaks too, as does the switcher's stone.
        assertTrue(air(level, 0, 65, 4) && air(level, 1, 66, 3) && air(level, 6, 65, 4));
        // The bedrock at (1, 64, 5) and the gold block at (-1, 66, 3) are both inside the cube,
        // but neither is breakable. The dirt at (0, 65, 6) is 2 blocks away on z, so it lies
        // outside the cube.
        assertFalse(air(level, 1, 64, 5) || air(level, -1, 66, 3) || air(level, 0, 65, 6));
        assertFalse(air(level, 0, 63, 4), "the floor lies outside the 3x3x3");
        assertFalse(air(level, 0, 63, 2), "it stuck where it hit: it broke nothing more on a way down");
        assertTrue(keeper.m_21205_().m_41619_(), "still lying where it hit");

        // 55 + 6 = 61 ticks, past the sixty-tick return, so both pickaxes have left the world.
        Game.tick(level, 6);
        assertTrue(flying(level).isEmpty());
        assertSame(pickaxe, keeper.m_21205_().m_41720_());
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), switcher.m_21205_().m_41720_(), "an occupied hand is kept");
        // With the main hand occupied, the returned stack only has to appear somewhere in the
        // inventory list.
        assertTrue(switcher.m_150109_().items.stream().anyMatch(s -> s.m_41720_() == pickaxe), "the pickaxe went into the inventory");
    }

    @Test
    void throwAtAMobHurtsAndKnocksItBackReturnsToTheOffHandThenCoolsDown() {
        ServerLevel level = Game.world(2, 12);
        ServerPlayer player = thrower(level, "Steve", 0.5, InteractionHand.OFF_HAND);
        ItemStack other = new ItemStack(pickaxe); // a second pickaxe in the main hand stays there
        player.m_21008_(InteractionHand.MAIN_HAND, other);
        // The zombie stands at block z 4, in the path of a throw along +z.
        Zombie zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(0, 64, 4), MobSpawnType.COMMAND);

        // Thrown from the off hand, so only that hand empties; the main-hand pickaxe stays the
        // very same stack.
        pickaxe.m_7203_(level, player, InteractionHand.OFF_HAND);
        assertTrue(player.m_21206_().m_41619_());
        assertSame(other, player.m_21205_());
        // Three ticks are enough for both the hit and the return, so a pickaxe that strikes a mob
        // comes back without waiting sixty ticks.
        Game.tick(level, 3);
        // Health must be exactly 8 below the maximum, within 1e-4 for float rounding.
        assertEquals(zombie.m_21233_() - 8, zombie.m_21223_(), 1e-4);
        // The zombie was spawned at block z 4, so passing 5.5 means it was pushed further along
        // +z.
        assertTrue(zombie.m_20189_() > 5.5, "knocked back along the throw: " + zombie.m_20189_());
        assertTrue(flying(level).isEmpty());
        ItemStack back = player.m_21206_();
        assertSame(pickaxe, back.m_41720_());
        assertSame(other, player.m_21205_());

        // Within 5 s (kept in the stack's tag) a second throw does nothing; the tooltip counts down.
        assertEquals(Result.PASS, pickaxe.m_7203_(level, player, InteractionHand.OFF_HAND).getResult());
        // The refused throw leaves the very same stack in the hand, not a copy.
        assertSame(back, player.m_21206_());
        assertTrue(flying(level).isEmpty());
        List<String> lines = tooltip(back);
        assertEquals(List.of("Sneak + right-click to throw it", "Breaks the blocks around where it lands", "Always comes back to its owner"),
                lines.subList(0, 3));
        // The fourth line depends on the time left, so only its shape is checked: a single digit
        // from 1 to 5.
        assertTrue(lines.get(3).matches("Throw ready in [1-5] s"), lines.get(3));

        // Without sneaking, use does nothing; a stack never thrown is ready.
        player.setShiftKeyDown(false);
        ItemStack fresh = new ItemStack(pickaxe);
        player.m_21008_(InteractionHand.MAIN_HAND, fresh);
        assertEquals(Result.PASS, pickaxe.m_7203_(level, player, InteractionHand.MAIN_HAND).getResult());
        assertSame(fresh, player.m_21205_());
        assertTrue(flying(level).isEmpty());
        // A new stack has never been thrown, so its tooltip reads plain ready, with no countdown.
        assertEquals("Throw ready", tooltip(fresh).get(3));
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The level argument is null, so the item's tooltip code has to work without one.
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void herobrinesThrowGivesBackBothOriginalWeapons() {
        ServerLevel level = Game.world(3, 12);
        // Created and placed rather than spawned; the assertions below expect him to already hold
        // the sword and the pickaxe.
        HerobrineEntity herobrine = ElteRaMain.HEROBRINE.get().m_20615_(level);
        herobrine.m_6034_(0.5, 64, 0.5);
        Zombie zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(0, 64, 6), MobSpawnType.COMMAND);

        // Called directly with the zombie, six blocks away on z, as the target.
        pickaxe.performThrowAttack(level, herobrine, zombie);
        assertTrue(herobrine.m_21206_().m_41619_(), "the pickaxe left the off hand");
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), herobrine.m_21205_().m_41720_(), "the sword stays");
        // Within five ticks, Herobrine's hit deals the same 8 damage as a player's throw.
        Game.tick(level, 5);
        assertEquals(zombie.m_21233_() - 8, zombie.m_21223_(), 1e-4);
        assertTrue(flying(level).isEmpty());
        // After the return, each hand holds the item it had before the throw.
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), herobrine.m_21205_().m_41720_());
        assertSame(pickaxe, herobrine.m_21206_().m_41720_());
    }

    @Test
    void saveAndLoadKeepItemDamageHandsAndTimers() {
        ServerLevel level = Game.world(4, 12);
        put(level, "stone", 0, 65, 4);
        ServerPlayer player = thrower(level, "Alex", 0.5, InteractionHand.MAIN_HAND);
        pickaxe.m_7203_(level, player, InteractionHand.MAIN_HAND);
        // After 30 ticks, the pickaxe has hit the stone and is halfway through its sixty ticks.
        Game.tick(level, 30);
        ThrownPickaxeEntity thrown = flying(level).get(0);
        // Values that differ from a plain throw, so the checks after loading can tell they came
        // from the tag.
        thrown.setDamage(5);
        thrown.setOriginalMainHand(new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));
        thrown.setOriginalOffHand(new ItemStack(pickaxe));
        CompoundTag saved = new CompoundTag();
        // Only this tag carries the state over to the new entity built below.
        thrown.m_7380_(saved);
        thrown.m_146870_();

        ThrownPickaxeEntity loaded = new ThrownPickaxeEntity(ElteRaMain.THROWN_PICKAXE.get(), level);
        loaded.m_7378_(saved);
        assertSame(pickaxe, loaded.getPickaxeItem().m_41720_());
        // The cooldown time sits in the item's own tag, so it travels with the item through
        // saving.
        assertTrue(loaded.getPickaxeItem().m_41783_().m_128441_("LastThrowTime"), "the cooldown travels with the item");
        assertEquals(5, loaded.getDamage());
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), loaded.getOriginalMainHand().m_41720_());
        assertSame(pickaxe, loaded.getOriginalOffHand().m_41720_());
        // The host finds the owner again from its saved UUID and puts the entity back where it was.
        loaded.m_5602_(player);
        // Same position as the original entity.
        loaded.m_6034_(thrown.m_20185_(), thrown.m_20186_(), thrown.m_20189_());
        level.m_7967_(loaded);
        // 30 ticks before saving plus 30 now make 60, one short of the 61 the return takes, so the
        // hand is still empty.
        Game.tick(level, 30);
        assertTrue(player.m_21205_().m_41619_());
        // The 61st tick brings the pickaxe back.
        Game.tick(level, 1);
        assertTrue(flying(level).isEmpty(), "lifetime and the ground hit were kept: back after 61 ticks in all");
        assertSame(pickaxe, player.m_21205_().m_41720_(), "back in the main hand it was thrown from");
    }

    @Test
    void whitelistRules() {
        // Keeps both config lists so the finally block can put them back, because other tests read
        // the defaults.
        List<? extends String> general = Config.herobrineBreakableBlocks, forPickaxe = Config.herobrinePickaxeBreakableBlocks;
        try {
            Config.herobrineBreakableBlocks = List.of("minecraft:dirt", "minecraft:bedrock");
            Config.herobrinePickaxeBreakableBlocks = List.of();
            // The helper reads a cache, so each change to the lists needs refreshCache before it
            // takes effect.
            BlockWhitelistHelper.refreshCache();
            assertTrue(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("dirt").m_49966_()), "empty pickaxe list: the general one");
            assertFalse(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("bedrock").m_49966_()), "unbreakable even when listed");
            assertFalse(BlockWhitelistHelper.canHerobrineBreakBlock(Game.block("bedrock").m_49966_()));
            assertFalse(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("gold_block").m_49966_()), "not listed");
            assertFalse(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("air").m_49966_()));

            // An unknown id and a malformed name are mixed in; only gold_block should remain.
            Config.herobrinePickaxeBreakableBlocks = List.of("minecraft:no_such_block", "Not A Block!", "minecraft:gold_block");
            BlockWhitelistHelper.refreshCache();
            assertTrue(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("gold_block").m_49966_()), "bad names skipped, the rest kept");
            assertFalse(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("dirt").m_49966_()), "a pickaxe list replaces the general one");
            // The general list is unchanged, so Herobrine's own check still allows dirt and still
            // refuses gold.
            assertTrue(BlockWhitelistHelper.canHerobrineBreakBlock(Game.block("dirt").m_49966_()));
            assertFalse(BlockWhitelistHelper.canHerobrineBreakBlock(Game.block("gold_block").m_49966_()));
        } finally {
            Config.herobrineBreakableBlocks = general;
            Config.herobrinePickaxeBreakableBlocks = forPickaxe;
            // Refreshing after the restore leaves the cache matching the original lists for the
            // tests that follow.
            BlockWhitelistHelper.refreshCache();
        }
    }
}
