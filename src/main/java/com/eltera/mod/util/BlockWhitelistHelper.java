/*
 * Decides whether the Herobrine entity may break a block state, either generally or with a
 * pickaxe. A state is rejected first if it is null, if m_60795_ is true, if its block is in a
 * fixed list, or if its hardness is negative. Only after that is the block looked up in sets built
 * from two config lists. The sets are static, shared by both checks, and rebuilt from Config
 * lazily on use once they are older than a minute, or right away through refreshCache.
 */
package com.eltera.mod.util;

import com.eltera.mod.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockWhitelistHelper {
    /**
     * Both sets stay null until the first check. After that they are replaced as whole new sets
     * and are never edited in place.
     */
    private static Set<Block> herobrineBreakableBlocksCache = null;
    private static Set<Block> herobrinePickaxeBreakableBlocksCache = null;
    private static long lastCacheUpdate = 0;
    private static final long CACHE_DURATION = 60_000; // Cache for 1 minute

    /**
     * Checks if a block state can be broken by Herobrine
     */
    public static boolean canHerobrineBreakBlock(BlockState blockState) {
        if (blockState == null || blockState.m_60795_()) {
            return false;
        }

        Block block = blockState.m_60734_();

        // Never allow breaking unbreakable blocks (bedrock, barriers, etc.)
        if (block == Blocks.f_50752_ || block == Blocks.f_50257_ || block == Blocks.f_50258_ ||
            block == Blocks.f_50142_ || block == Blocks.f_50446_ || block == Blocks.f_50272_ ||
            block == Blocks.f_50448_ || block == Blocks.f_50447_ || block == Blocks.f_50677_ ||
            block == Blocks.f_50678_ || block == Blocks.f_50375_) {
            return false;
        }

        // Check if block hardness is negative (also indicates unbreakable)
        if (blockState.m_60800_(null, BlockPos.f_121853_) < 0.0f) {
            return false;
        }

        // Builds the sets on first use, since they start null, and picks up config edits within
        // about a minute.
        updateCacheIfNeeded();
        return herobrineBreakableBlocksCache.contains(block);
    }

    /**
     * Checks if a block state can be broken by pickaxe for Legendary Herobrine
     */
    public static boolean canPickaxeBreakBlock(BlockState blockState) {
        if (blockState == null || blockState.m_60795_()) {
            return false;
        }

        Block block = blockState.m_60734_();

        // Never allow breaking unbreakable blocks (bedrock, barriers, etc.)
        if (block == Blocks.f_50752_ || block == Blocks.f_50257_ || block == Blocks.f_50258_ ||
            block == Blocks.f_50142_ || block == Blocks.f_50446_ || block == Blocks.f_50272_ ||
            block == Blocks.f_50448_ || block == Blocks.f_50447_ || block == Blocks.f_50677_ ||
            block == Blocks.f_50678_ || block == Blocks.f_50375_) {
            return false;
        }

        // Check if block hardness is negative (also indicates unbreakable)
        if (blockState.m_60800_(null, BlockPos.f_121853_) < 0.0f) {
            return false;
        }

        updateCacheIfNeeded();
        // If pickaxe list is empty, fall back to the general list
        if (herobrinePickaxeBreakableBlocksCache.isEmpty()) {
            return herobrineBreakableBlocksCache.contains(block);
        }
        return herobrinePickaxeBreakableBlocksCache.contains(block);
    }

    private static void updateCacheIfNeeded() {
        long currentTime = System.currentTimeMillis();
        // The null test catches the first call. The comparison is strict, so a cache exactly 60000
        // ms old is still reused.
        if (herobrineBreakableBlocksCache == null ||
            currentTime - lastCacheUpdate > CACHE_DURATION) {

            updateCache();
            // The time read before rebuilding is stored, so the rebuild itself counts toward the
            // next interval.
            lastCacheUpdate = currentTime;
        }
    }

    /**
     * refreshCache calls this without touching lastCacheUpdate, so the periodic rebuild keeps its
     * earlier schedule.
     */
    private static void updateCache() {
        herobrineBreakableBlocksCache = parseBlockList(Config.herobrineBreakableBlocks);
        herobrinePickaxeBreakableBlocksCache = parseBlockList(Config.herobrinePickaxeBreakableBlocks);
    }

    /**
     * Always returns a new non-null set, even for null input. Duplicate names collapse to one
     * entry.
     */
    private static Set<Block> parseBlockList(List<? extends String> blockNames) {
        Set<Block> blocks = new HashSet<>();

        if (blockNames == null) {
            return blocks;
        }

        for (String blockName : blockNames) {
            try {
                ResourceLocation resourceLocation =
                    ResourceLocation.m_135820_(blockName);

                // A null parse result or an unregistered name is skipped silently. Only thrown
                // exceptions are logged.
                if (resourceLocation != null &&
                    ForgeRegistries.BLOCKS.containsKey(resourceLocation)) {

                    Block block = ForgeRegistries.BLOCKS.getValue(resourceLocation);
                    if (block != null && block != Blocks.f_50016_) { // Don't add air block
                        blocks.add(block);
                    }
                }
            } catch (Exception e) {
                // Invalid block name, skip it
                System.err.println("Invalid block name in config: " + blockName);
            }
        }

        return blocks;
    }

    /**
     * Forces a cache refresh
     */
    public static void refreshCache() {
        updateCache();
    }
}
