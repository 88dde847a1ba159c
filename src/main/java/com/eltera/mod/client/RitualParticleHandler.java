/*
 * Keeps a map from ritual-center positions to small per-position counters and emits particle
 * patterns around each tracked position once per client tick. startRitualParticles registers or
 * restarts a position and stopRitualParticles flags it. At the END phase of each client tick, when
 * a level exists, every live entry advances its counter and the four create* methods use that
 * count to place particles through level.m_7106_. Entries are dropped inside the same pass once
 * flagged or after 1200 emitting ticks. createHerobrineSummonParticles is a separate one-shot
 * burst that callers invoke with their own level.
 */
package com.eltera.mod.client;

import com.eltera.mod.ElteRaMain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ElteRaMain.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RitualParticleHandler {
    
    /**
     * Keyed by BlockPos value equality, so there is one state per position. start and stop can run
     * while the tick pass is iterating, and the concurrent map lets removeIf proceed without
     * ConcurrentModificationException.
     */
    private static final Map<BlockPos, RitualParticleState> ACTIVE_RITUAL_PARTICLES = new ConcurrentHashMap<>();
    
    private static class RitualParticleState {
        int tickCount = 0;
        boolean isActive = true;
        
        /**
         * The check runs before the increment, so an entry emits with tickCount 1 through 1200 and
         * is removed on the next tick, when the count is 1200.
         */
        public boolean shouldContinue() {
            return isActive && tickCount < 1200; // 60 seconds max
        }
    }
    
    public static void startRitualParticles(BlockPos center) {
        // put replaces any existing state, so calling start on a running position restarts its
        // count at 0.
        ACTIVE_RITUAL_PARTICLES.put(center, new RitualParticleState());
    }
    
    /**
     * This only flags the state; the entry leaves the map at the next END tick. An unknown
     * position is a no-op, and a start before that tick replaces the flagged state.
     */
    public static void stopRitualParticles(BlockPos center) {
        RitualParticleState state = ACTIVE_RITUAL_PARTICLES.get(center);
        if (state != null) {
            state.isActive = false;
        }
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; without this filter counters would
        // advance twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft minecraft = Minecraft.m_91087_();
        // Returning before touching the map means entries neither age nor get removed while there
        // is no level.
        if (minecraft.f_91073_ == null) return;
        
        ClientLevel level = minecraft.f_91073_;
        
        ACTIVE_RITUAL_PARTICLES.entrySet().removeIf(entry -> {
            BlockPos center = entry.getKey();
            RitualParticleState state = entry.getValue();
            
            if (!state.shouldContinue()) {
                return true; // Remove from map
            }
            
            // Incrementing first makes the modulo checks below first fire on ticks 5, 10 and 20
            // rather than on tick 0.
            state.tickCount++;
            
            // Create different particle patterns based on tick count
            createSpiralParticles(level, center, state.tickCount);
            createFireParticles(level, center, state.tickCount);
            createMysticalParticles(level, center, state.tickCount);
            createLightningParticles(level, center, state.tickCount);
            
            return false; // Keep in map
        });
    }
    
    private static void createSpiralParticles(ClientLevel level, BlockPos center, int tickCount) {
        // Five points each tick. The phase offset i*72 is scaled by 0.1, so neighbouring points
        // sit 7.2 radians apart: at tickCount 10, point 1 has angle (10+72)*0.1 = 8.2.
        for (int i = 0; i < 5; i++) {
            double angle = (tickCount + i * 72) * 0.1;
            // The radius swings between 2.5 and 3.5 and the height between -2 and 2, both measured
            // from the block centre one block up.
            double radius = 3.0 + Math.sin(tickCount * 0.05) * 0.5;
            double height = Math.sin(tickCount * 0.03 + i) * 2.0;
            
            double x = center.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double y = center.m_123342_() + 1.0 + height;
            double z = center.m_123343_() + 0.5 + Math.sin(angle) * radius;
            
            level.m_7106_(ParticleTypes.f_123745_, x, y, z, 0, 0.05, 0);
        }
    }
    
    private static void createFireParticles(ClientLevel level, BlockPos center, int tickCount) {
        // Three points per tick with jitter (r-0.5)*0.5 per horizontal axis: a draw of 0.9 gives
        // +0.2. Height is 1.0 plus r*2.0.
        for (int i = 0; i < 3; i++) {
            double x = center.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double y = center.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 2.0;
            double z = center.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
            
            level.m_7106_(ParticleTypes.f_123744_, x, y, z, 0, 0.1, 0);
        }
        
        // Occasional smoke particles
        if (tickCount % 5 == 0) {
            // Runs on ticks 5, 10, 15 and so on, at a fixed height of 1.5 with the narrower 0.3
            // jitter.
            double x = center.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double y = center.m_123342_() + 1.5;
            double z = center.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.3;
            
            level.m_7106_(ParticleTypes.f_123755_, x, y, z, 0, 0.1, 0);
        }
    }
    
    private static void createMysticalParticles(ClientLevel level, BlockPos center, int tickCount) {
        // Create particles around the altar
        BlockPos[] positions = {
            center.m_7918_(-1, 0, -1),
            center.m_7918_(1, 0, -1),
            center.m_7918_(-1, 0, 1),
            center.m_7918_(1, 0, 1)
        };
        
        // The four diagonal neighbours at the centre's height each get one point, only when
        // tickCount is a multiple of 10. On other ticks the array is built but nothing is emitted.
        for (BlockPos pos : positions) {
            if (tickCount % 10 == 0) {
                double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                double y = pos.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 1.5;
                double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                
                level.m_7106_(ParticleTypes.f_123809_, x, y, z, 0, 0.05, 0);
            }
        }
    }
    
    private static void createLightningParticles(ClientLevel level, BlockPos center, int tickCount) {
        // Occasional lightning effect
        if (tickCount % 20 == 0) {
            // Every 20th tick there are ten points, with a random angle and a radius of 2.0 +
            // r*3.0: r = 0.5 gives 3.5. The last three arguments are small random values per
            // point.
            for (int i = 0; i < 10; i++) {
                double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
                double radius = 2.0 + level.f_46441_.m_188500_() * 3.0;
                
                double x = center.m_123341_() + 0.5 + Math.cos(angle) * radius;
                double y = center.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 4.0;
                double z = center.m_123343_() + 0.5 + Math.sin(angle) * radius;
                
                level.m_7106_(ParticleTypes.f_175830_, x, y, z, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.1, 
                    level.f_46441_.m_188500_() * 0.1, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.1);
            }
        }
    }
    
    /**
     * Not called from the tick pass; it is a single burst of 50 points in a 5-block radius, 1 to
     * 11 blocks up, then 20 more.
     */
    public static void createHerobrineSummonParticles(ClientLevel level, BlockPos center) {
        // Massive particle burst for Herobrine summoning
        for (int i = 0; i < 50; i++) {
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            double radius = level.f_46441_.m_188500_() * 5.0;
            
            double x = center.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double y = center.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 10.0;
            double z = center.m_123343_() + 0.5 + Math.sin(angle) * radius;
            
            // These arguments reuse the point's angle, so they point the same way as the point's
            // horizontal offset from the centre.
            level.m_7106_(ParticleTypes.f_123745_, x, y, z, 
                Math.cos(angle) * 0.2, 
                level.f_46441_.m_188500_() * 0.3, 
                Math.sin(angle) * 0.2);
        }
        
        // Dark smoke effect
        for (int i = 0; i < 20; i++) {
            // The jitter (r-0.5)*4.0 spreads these 20 points over a 4-block square. Unlike the
            // burst above, their last three arguments are all zero.
            double x = center.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 4.0;
            double y = center.m_123342_() + 1.0 + level.f_46441_.m_188500_() * 3.0;
            double z = center.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 4.0;
            
            level.m_7106_(ParticleTypes.f_123813_, x, y, z, 0, 0, 0);
        }
    }
}
