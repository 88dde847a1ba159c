package com.eltera.mod;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** Starts the game the way the stand-in host does; each test class runs in its own JVM, so it loads the mod once. */
public final class Game {
    public static Path gameDir;

    private Game() {}

    /** Loads the mod on the client dist, with the given config file contents (null: no file). */
    public static synchronized void load(String commonConfig) throws Exception {
        // Later calls in the same JVM return here and ignore their config. The first caller's file
        // is the one in use.
        if (gameDir != null) return;
        gameDir = Files.createTempDirectory("eltera-game");
        if (commonConfig != null) {
            // The config folder is created only when there is a file to write.
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/eltera-common.toml"), commonConfig);
        }
        ModLoader.load(Dist.CLIENT, gameDir);
    }

    /** A world with a stone floor at y=63 reaching radius blocks around the origin. */
    public static ServerLevel world(long seed, int radius) {
        // Each call makes a new level with nothing carried over from earlier worlds.
        ServerLevel level = new ServerLevel(new MinecraftServer(), Level.OVERWORLD, seed);
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) level.m_7731_(new BlockPos(x, 63, z), block("stone").m_49966_(), 3);
        }
        return level;
    }

    public static ServerPlayer player(ServerLevel level, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        // At y = 64, standing on the stone floor at y = 63.
        player.m_6034_(x, 64, z);
        level.m_7967_(player);
        return player;
    }

    public static Block block(String id) { return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)); }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
