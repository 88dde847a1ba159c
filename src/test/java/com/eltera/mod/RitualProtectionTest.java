package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** A running ritual's blocks withstand survival players and explosions; a creative player's break ends the ritual. */
class RitualProtectionTest {
    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
    }

    /** Posts the BreakEvent the host posts when the player breaks the block; true if cancelled. */
    static boolean breakCancelled(ServerLevel level, BlockPos pos, Player player) {
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player));
    }

    @Test
    void aRunningRitualIsProtectedUntilACreativePlayerBreaksIt() {
        ServerLevel level = Game.world(20, 20);
        BlockPos c = new BlockPos(0, 65, 0);
        List<BlockPos> ritual = RitualTest.build(level, c);
        ServerPlayer survivor = Game.player(level, "Survivor", 12.5, 0.5);
        ServerPlayer creative = Game.player(level, "Creative", -12.5, 0.5);
        creative.setGameMode(GameType.CREATIVE);
        // Tossing offerings must not block the server; the third toss starts the ritual and the
        // toss has to return well within a second.
        long start = System.currentTimeMillis();
        RitualTest.OFFERINGS.forEach(item -> RitualTest.toss(RitualTest.lay(level, c, item), survivor));
        assertTrue(System.currentTimeMillis() - start < 1000, "the third offering starts it; the server goes on ticking");
        assertEquals(1, survivor.getBossBars().size(), "the ritual runs");

        // Every one of the 15 blocks, the fire above the netherrack included, resists a survival
        // player.
        for (BlockPos pos : ritual) assertTrue(breakCancelled(level, pos, survivor), pos.toString());
        // The base lies at y 64 over x and z from -1 to 1, so (3, 63, 0) is outside the structure.
        assertFalse(breakCancelled(level, new BlockPos(3, 63, 0), survivor), "the floor is no part of it");
        // The explosion is centred above the fire so its blast reaches every ritual block.
        level.m_255391_(null, 0.5, 66, 0.5, 4, false, Level.ExplosionInteraction.BLOCK);
        assertTrue(ritual.stream().noneMatch(pos -> level.m_8055_(pos).m_60795_()), "the explosion spares the ritual");
        assertTrue(level.m_8055_(new BlockPos(0, 63, 0)).m_60795_(), "and blows away the stone under it");

        // After 20 ticks the first pair of ritual mobs is up.
        Game.tick(level, 20);
        List<Mob> mobs = level.m_45976_(Mob.class, RitualTest.ALL);
        assertEquals(2, mobs.size());
        assertEquals(1, creative.getBossBars().size(), "the ritual's bar");
        // A corner at c's own level; a creative break is allowed and ends the ritual.
        assertFalse(breakCancelled(level, c.m_7918_(1, 0, 1), creative));
        assertTrue(creative.getBossBars().isEmpty() && survivor.getBossBars().isEmpty(), "its boss bar gone");
        assertTrue(mobs.stream().allMatch(Entity::isRemoved), "ritual mobs removed");
        assertFalse(level.isThundering(), "weather cleared");
        assertEquals(0, level.clearWeatherTime(), "no clear spell forced on the world: its weather comes and goes again");
        // The base block under the netherrack was protected until the ritual ended.
        assertFalse(breakCancelled(level, c.m_7918_(0, -1, 0), survivor), "no longer protected");
        // No more mobs spawn once the ritual is over.
        Game.tick(level, 40);
        assertTrue(level.m_45976_(Mob.class, RitualTest.ALL).isEmpty(), "the ritual is over");
    }

    @Test
    void aRitualEndedInItsFirstSecondGetsNoThunderBack() throws InterruptedException {
        ServerLevel level = Game.world(21, 20);
        // The centre differs from the first test's (0, 65, 0) so that this ritual does not share
        // its place with the ritual ended there.
        BlockPos c = new BlockPos(6, 65, 6);
        RitualTest.build(level, c);
        ServerPlayer creative = Game.player(level, "Creative", -12.5, 0.5);
        creative.setGameMode(GameType.CREATIVE);
        RitualTest.OFFERINGS.forEach(item -> RitualTest.toss(RitualTest.lay(level, c, item), creative));
        // These 5 ticks take about 250 ms, inside the ritual's first second.
        RitualTest.run(level, 5);
        assertFalse(breakCancelled(level, c.m_7918_(1, 0, 1), creative));
        RitualTest.run(level, 60); // past the thunder the start queued at 1 and 2 s
        assertFalse(level.isThundering());
    }
}
