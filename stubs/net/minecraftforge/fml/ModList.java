// Stand-in for Forge: the loaded mods.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    void add(String modId) { mods.add(modId); }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
