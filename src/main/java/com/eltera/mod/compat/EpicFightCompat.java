/*
 * Checks once whether the mod with id "epicfight" is loaded, logs the result and caches it in a
 * static flag that both query methods read. Call init first, because both queries return false
 * until it runs.
 */
package com.eltera.mod.compat;

import com.eltera.mod.Config;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpicFightCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpicFightCompat.class);
    
    private static boolean epicFightLoaded = false;
    
    public static void init() {
        epicFightLoaded = ModList.get().isLoaded("epicfight");
        
        if (epicFightLoaded) {
            LOGGER.info("Epic Fight mod detected! Combat animations and mechanics will be enhanced.");
            LOGGER.info("Epic Fight integration is handled through data pack files:");
            LOGGER.info("- Entity patches: data/eltera/epicfight_mobpatch/");
            LOGGER.info("- Weapon capabilities: data/eltera/epicfight_weapon_capability/");
            LOGGER.info("- Armor capabilities: data/eltera/epicfight_armor_capability/");
        } else {
            LOGGER.info("Epic Fight mod not found. Using vanilla combat mechanics.");
        }
    }
    
    public static boolean isEpicFightLoaded() {
        return epicFightLoaded;
    }
    
    public static boolean shouldUseEpicFight() {
        // True only when the mod was found and Config.epicFightIntegration is on. The config field
        // is read on every call, while the mod check happens only in init.
        return epicFightLoaded && Config.epicFightIntegration;
    }
}
