package com.eltera.mod.event;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.HerobrineEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles player death and respawn events to maintain Herobrine's relentless pursuit
 * This ensures Herobrine never loses track of its target when the player dies
 */
@Mod.EventBusSubscriber(modid = ElteRaMain.MODID)
public class PlayerDeathHandler {

    // Track which players are being hunted by Herobrine to maintain the hunt
    private static final Map<UUID, UUID> HEROBRINE_TARGET_TRACKING = new ConcurrentHashMap<>();

    /**
     * Handle player death to maintain Herobrine's tracking
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Ignore client-side events
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Only player deaths are tracked. The map holds one player UUID per Herobrine UUID, so a
        // later death overwrites the earlier target.
        if (event.getEntity() instanceof Player deadPlayer) {
            Level level = deadPlayer.m_9236_();

            // Check if there are any Herobrine entities targeting this player
            System.out.println("DEBUG: Player " + deadPlayer.m_7755_().getString() + " died, maintaining Herobrine targeting");

            // Get all Herobrine entities in the world to maintain their targeting
            if (level instanceof ServerLevel serverLevel) {
                // Only Herobrines in the dead player's own level are scanned, and the predicate
                // accepts them all. Herobrines in other levels keep no entry.
                List<? extends HerobrineEntity> herobrineList = serverLevel.m_143280_(
                    EntityTypeTest.m_156916_(HerobrineEntity.class),
                    herobrine -> true
                );

                // Track this death event so Herobrine can resume hunting when the player respawns
                for (HerobrineEntity herobrine : herobrineList) {
                    // This is reference equality with the current target, so only Herobrines aimed
                    // at this exact entity get recorded.
                    if (herobrine.m_5448_() == deadPlayer) {
                        // Keep tracking the same target even after death
                        HEROBRINE_TARGET_TRACKING.put(herobrine.m_20148_(), deadPlayer.m_20148_());
                        System.out.println("DEBUG: Herobrine " + herobrine.m_20148_() + " will hunt respawned player " + deadPlayer.m_20148_());

                        // Maintain the hunt by ensuring Herobrine remains hostile and will re-acquire the target
                        herobrine.setPersistentHunt(true);
                        // The hunt is stored both in the shared map and on the entity itself, and
                        // the respawn and logout handlers update both.
                        herobrine.setLastKnownTarget(deadPlayer.m_20148_());
                    }
                }
            }
        }
    }

    /**
     * Handle player respawn to resume Herobrine's hunt
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Ignore client-side events
        if (event.getEntity().m_9236_().m_5776_()) return;

        // The respawned player's level decides which Herobrines are retargeted. An entry whose
        // Herobrine is in another level stays in the map untouched.
        Player respawnedPlayer = event.getEntity();
        Level level = respawnedPlayer.m_9236_();

        System.out.println("DEBUG: Player " + respawnedPlayer.m_7755_().getString() + " respawned, checking for hunting Herobrine");

        // Check if any Herobrine entities were hunting this player before death
        if (level instanceof ServerLevel serverLevel) {
            List<? extends HerobrineEntity> herobrineList = serverLevel.m_143280_(
                EntityTypeTest.m_156916_(HerobrineEntity.class),
                herobrine -> true
            );

            for (HerobrineEntity herobrine : herobrineList) {
                // Check if this Herobrine was hunting this respawned player
                UUID trackedPlayerUUID = HEROBRINE_TARGET_TRACKING.get(herobrine.m_20148_());
                // Matching is by UUID because the map stores only UUIDs. The check still holds if
                // the respawned player is a different object from the one that died.
                if (trackedPlayerUUID != null && trackedPlayerUUID.equals(respawnedPlayer.m_20148_())) {
                    // Restore Herobrine's targeting to the respawned player
                    herobrine.m_6710_(respawnedPlayer);

                    // Maintain the persistent hunt state
                    herobrine.setLastKnownTarget(respawnedPlayer.m_20148_());
                    // The map entry is kept after retargeting, so every later respawn of the same
                    // player retargets this Herobrine again.
                    herobrine.setPersistentHunt(true);

                    // Pursuit then starts at speed factor 1.4 toward the new player object.
                    System.out.println("DEBUG: Herobrine " + herobrine.m_20148_() + " re-acquired target " + respawnedPlayer.m_7755_().getString() + " after respawn");

                    // Immediately accelerate pursuit toward respawned player
                    herobrine.m_21573_().m_5624_(respawnedPlayer, 1.4); // Faster pursuit after respawn
                }
            }
        }
    }

    /**
     * Handle player logout to clear targeting
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ignore client-side events
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Only Herobrines loaded in the player's current level are reset. Entries for Herobrines
        // elsewhere survive the logout.
        Player loggedOutPlayer = event.getEntity();
        Level level = loggedOutPlayer.m_9236_();

        System.out.println("DEBUG: Player " + loggedOutPlayer.m_7755_().getString() + " logged out, clearing Herobrine targeting");

        // Clear any tracking for this player to prevent hunting offline players
        if (level instanceof ServerLevel serverLevel) {
            List<? extends HerobrineEntity> herobrineList = serverLevel.m_143280_(
                EntityTypeTest.m_156916_(HerobrineEntity.class),
                herobrine -> true
            );

            for (HerobrineEntity herobrine : herobrineList) {
                // Check if this Herobrine was tracking this player
                UUID trackedPlayerUUID = HEROBRINE_TARGET_TRACKING.get(herobrine.m_20148_());
                // Removing the entry here means a later respawn of this player no longer retargets
                // this Herobrine.
                if (trackedPlayerUUID != null && trackedPlayerUUID.equals(loggedOutPlayer.m_20148_())) {
                    // Remove tracking since they logged out
                    HEROBRINE_TARGET_TRACKING.remove(herobrine.m_20148_());

                    // Reset Herobrine's hunting status
                    herobrine.setPersistentHunt(false);
                    herobrine.setLastKnownTarget(null);

                    System.out.println("DEBUG: Cleared Herobrine targeting for logged out player");
                }
            }
        }
    }

    /**
     * Get the UUID of the player that a Herobrine entity should be hunting
     * This helps Herobrine maintain focus even when the target respawns
     */
    public static UUID getTrackedPlayer(UUID herobrineUUID) {
        // Returns null when the Herobrine has no entry.
        return HEROBRINE_TARGET_TRACKING.get(herobrineUUID);
    }

    /**
     * Clear a specific tracking entry (when Herobrine stops hunting)
     */
    public static void clearTracking(UUID herobrineUUID) {
        // Removing an absent UUID leaves the map unchanged.
        HEROBRINE_TARGET_TRACKING.remove(herobrineUUID);
        System.out.println("DEBUG: Cleared target tracking for Herobrine " + herobrineUUID);
    }
}
