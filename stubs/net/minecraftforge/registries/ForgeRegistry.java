// Stand-in for Forge: a registry of entries by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public ForgeRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return key; }

    public synchronized void register(ResourceLocation id, T value) {
        // Any repeated id throws here, even when the same object is registered again, whereas
        // Forge only logs a warning for that case.
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
    }

    @Nullable
    public synchronized T getValue(ResourceLocation id) { return entries.get(id); }

    public synchronized boolean containsKey(ResourceLocation id) { return entries.containsKey(id); }

    @Nullable
    public synchronized ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    public synchronized Collection<T> getValues() { return entries.values(); }
}
