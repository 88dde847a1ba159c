// Stand-in for Minecraft: picks out the entities of a kind.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return entity -> type.isInstance(entity) ? type.cast(entity) : null;
    }

    @Nullable
    T tryCast(B entity);
}
