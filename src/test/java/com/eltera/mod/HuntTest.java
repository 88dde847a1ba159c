/*
 * Checks that Herobrine keeps hunting a player he has killed. After the kill, the death handler
 * holds the player's UUID under Herobrine's UUID. The same-named player who respawns becomes
 * Herobrine's target, with a persistent hunt. A logout event then clears the record, the
 * persistent flag and the last known target.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.event.PlayerDeathHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Herobrine's hunt goes on across the player's death and ends when the player leaves. */
class HuntTest {
    @BeforeAll
    static void load() throws Exception {
        // Runs once before the test; the registry lookup through ElteRaMain below depends on it.
        Game.load(null);
    }

    /** What the server does when a dead player respawns: the old player leaves, a new one with the same name joins. */
    private static ServerPlayer respawn(ServerLevel level, ServerPlayer dead) {
        // The dead player is discarded before the replacement joins, so the new player is a
        // separate object that shares only the name, which is read from the dead one.
        dead.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerPlayer player = Game.player(level, dead.m_7755_().getString(), 200, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    @Test
    void aPlayerKilledWhileHuntedIsHuntedAgainAfterRespawningUntilLoggingOut() {
        ServerLevel level = Game.world(1, 8);
        HerobrineEntity herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
        ServerPlayer steve = Game.player(level, "Steve", 1.5, 0.5);
        // Stops as soon as m_6084_ turns false, and after at most 100 ticks, so a kill that never
        // comes fails the next assertion instead of looping forever.
        for (int tick = 0; tick < 100 && steve.m_6084_(); tick++) level.tick();
        assertFalse(steve.m_6084_());
        assertEquals(steve.m_20148_(), PlayerDeathHandler.getTrackedPlayer(herobrine.m_20148_()));

        ServerPlayer respawned = respawn(level, steve);
        assertSame(respawned, herobrine.m_5448_());
        assertTrue(herobrine.isPersistentHunt());

        // Logging out, not dying, is what ends the hunt.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(respawned));
        assertNull(PlayerDeathHandler.getTrackedPlayer(herobrine.m_20148_()));
        assertFalse(herobrine.isPersistentHunt());
        assertNull(herobrine.getLastKnownTarget());
    }
}
