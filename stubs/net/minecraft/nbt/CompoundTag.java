// Stand-in for Minecraft: named saved values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public Tag m_128365_(String key, Tag tag) { return (Tag) values.put(key, tag); }
    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0F; }
    /**
     * Only a value put as a boolean reads true here, and a boolean reads 0 as an int; Minecraft
     * stores booleans as bytes, so each reads as the other.
     */
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return copy;
    }
}
