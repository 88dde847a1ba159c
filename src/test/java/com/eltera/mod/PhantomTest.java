package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.HerobrinePhantomEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Herobrine's phantoms. */
class PhantomTest {
    /**
     * Set by the listener for any hurt phantom. A later hit overwrites it, so it is read right
     * after the hit it measures.
     */
    private static float lastPhantomHurt;

    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> {
            if (event.getEntity() instanceof HerobrinePhantomEntity) lastPhantomHurt = event.getAmount();
        });
    }

    private static HerobrinePhantomEntity phantom(ServerLevel level, int x) {
        return ElteRaMain.HEROBRINE_PHANTOM.get().spawn(level, new BlockPos(x, 64, 0), MobSpawnType.COMMAND);
    }

    @Test
    void aPhantomTakesUpItsMastersTargetHitsFor70PercentWithWeaknessAndTakes120Percent() {
        ServerLevel level = Game.world(1, 70);
        // The master stands 60 blocks from the phantom. The player it finds is passed on through
        // setMasterHerobrine.
        HerobrineEntity master = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(-60, 64, 0), MobSpawnType.COMMAND);
        HerobrinePhantomEntity phantom = phantom(level, 0);
        phantom.setMasterHerobrine(master);
        ServerPlayer player = Game.player(level, "Steve", 40.5, 0.5); // beyond the phantom's own 32-block reach
        Game.tick(level, 2);
        assertSame(player, master.m_5448_());
        assertSame(player, phantom.m_5448_());

        // The player is moved next to the phantom so its attack can land within the loop below.
        player.m_6034_(phantom.m_20185_() + 1, 64, phantom.m_20189_());
        // This ticks until the player's health first leaves 20, at most 20 ticks, so exactly one
        // hit is measured.
        for (int tick = 0; tick < 20 && player.m_21223_() == 20; tick++) level.tick();
        // (8 + 6) * 0.7 = 9.8, leaving 10.2 health.
        assertEquals(20 - (8 + 6) * 0.7F, player.m_21223_(), 1e-4); // 70% of its attack damage, the sword's bonus included
        assertTrue(player.m_21023_(MobEffects.f_19613_));

        phantom.m_6469_(level.damageSources().m_269075_(player), 10);
        // A 10-point hit taken at 120% gives 12, as the hurt event reports.
        assertEquals(12, lastPhantomHurt, 1e-4);
    }

    @Test
    void aPhantomVanishesAfter600Ticks() {
        ServerLevel level = Game.world(2, 4);
        HerobrinePhantomEntity phantom = phantom(level, 0);
        // After 599 ticks the phantom must still be present and, with no player in this world,
        // have no target. The 600th tick removes it.
        Game.tick(level, 599);
        assertTrue(phantom.m_6084_());
        assertNull(phantom.m_5448_());
        level.tick();
        assertTrue(phantom.isRemoved());
    }

    @Test
    void phantomsWhoseTargetDiedTakeTheMastersNextLivingOne() {
        ServerLevel level = Game.world(3, 70);
        HerobrineEntity master = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(-60, 64, 0), MobSpawnType.COMMAND);
        List<HerobrinePhantomEntity> phantoms = List.of(phantom(level, 0), phantom(level, 2));
        phantoms.forEach(phantom -> phantom.setMasterHerobrine(master));
        ServerPlayer ayla = Game.player(level, "Ayla", 20.5, 0.5);
        Game.tick(level, 2);
        phantoms.forEach(phantom -> assertSame(ayla, phantom.m_5448_()));
        ServerPlayer cato = Game.player(level, "Cato", -60.5, 40.5); // beyond the phantoms' own 32 blocks
        // Ayla dies. Within 10 ticks the master turns to Cato, and the phantoms follow although
        // Cato is beyond their own reach.
        ayla.m_6469_(level.damageSources().m_269333_(master), 1000);
        Game.tick(level, 10);
        assertSame(cato, master.m_5448_());
        phantoms.forEach(phantom -> assertSame(cato, phantom.m_5448_()));
    }
}
