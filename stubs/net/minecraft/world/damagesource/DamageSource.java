// Stand-in for Minecraft: a cause of damage, its attacker and its damage type tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final Set<TagKey<DamageSource>> tags;

    @SafeVarargs
    public DamageSource(String msgId, @Nullable Entity causingEntity, TagKey<DamageSource>... tags) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        // Tags come in directly, not from a damage type as in Minecraft, and Set.of rejects
        // repeats.
        this.tags = Set.of(tags);
    }

    public boolean m_269533_(TagKey<DamageSource> tag) { return tags.contains(tag); }

    @Nullable
    public Entity m_7639_() { return causingEntity; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
