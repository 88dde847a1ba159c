/*
 * Checks the enhanced zombie's main-hand item under the default and under an unknown toolType. It
 * also checks that, with tower building forced on, the zombie stacks cobblestone under itself
 * toward a target above it. The TOWER snippet is loaded once and reused when the first test
 * rewrites the file, so both tests run with chance 1.0, cooldown 200 and height limit 2.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoader;

/** The enhanced zombie's tool and its tower. */
class EnhancedZombieTest {
    private static final String TOWER = "[enhancedZombie]\ntowerBuildChance = 1.0\ntowerBuildCooldown = 200\ntowerMaxHeight = 2\n";

    @BeforeAll
    static void load() throws Exception {
        Game.load(TOWER);
    }

    private static Mob spawn(ServerLevel level) {
        return (Mob) ElteRaMain.ENHANCED_ZOMBIE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
    }

    @Test
    void holdsAnIronSwordByDefaultAndForAnUnknownTool() throws Exception {
        ServerLevel level = Game.world(1, 2);
        assertEquals(Items.f_42383_, spawn(level).m_21205_().m_41720_());
        // TOWER ends inside the [enhancedZombie] table, so the appended toolType line belongs to
        // that table.
        Files.writeString(Game.gameDir.resolve("config/eltera-common.toml"), TOWER + "toolType = \"laser\"\n");
        ModLoader.loadConfigs(true);
        // An unknown tool name gives the same item as no setting.
        assertEquals(Items.f_42383_, spawn(level).m_21205_().m_41720_());
    }

    /** Target 6 blocks up on a pillar 3 blocks away: the zombie stacks cobblestone under itself, one at a time, 2 high. */
    @Test
    void buildsItsTowerUnderARaisedTarget() {
        ServerLevel level = Game.world(2, 8);
        // Six stone blocks at x=3, from y=64 to 69, lift the player to y=70.
        for (int y = 64; y < 70; y++) level.m_7731_(new BlockPos(3, y, 0), Game.block("stone").m_49966_(), 3);
        Game.player(level, "Steve", 3.5, 0.5).m_6034_(3.5, 70, 0.5);
        spawn(level);
        List<Integer> heights = new ArrayList<>(List.of(0));
        // Each tick counts cobblestone in the strip x -2..2, y 64..69, z=0, and records the count
        // only when it changes. Over 380 ticks the counts must read exactly 0, 1, 2: one block at
        // a time, never past towerMaxHeight, with time for a second build after the 200-tick
        // cooldown.
        for (int t = 0; t < 380; t++) {
            level.tick();
            int height = 0;
            for (int x = -2; x <= 2; x++) {
                for (int y = 64; y < 70; y++) height += level.m_8055_(new BlockPos(x, y, 0)).m_60734_() == Game.block("cobblestone") ? 1 : 0;
            }
            if (height != heights.get(heights.size() - 1)) heights.add(height);
        }
        assertEquals(List.of(0, 1, 2), heights);
    }
}
