// Stand-in for Minecraft: a kind of entity with its size and factory; the vanilla kinds are registered under their ids.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0, 0));
    public static final EntityType<Zombie> ZOMBIE = reg("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> SKELETON = reg("skeleton", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<Monster> SPIDER = reg("spider", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<Monster> CREEPER = reg("creeper", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    public static final EntityType<LargeFireball> FIREBALL = reg("fireball", Builder.<LargeFireball>m_20704_(LargeFireball::new, MobCategory.MISC).m_20699_(1, 1));
    /**
     * Making an item entity from this type gives null here; Minecraft's factory makes an empty
     * item entity.
     */
    public static final EntityType<ItemEntity> ITEM = reg("item", Builder.<ItemEntity>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = reg("player", Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> reg(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Nullable
    public T m_20615_(Level level) { return factory.create(this, level); }

    /** As /summon does: makes the entity at the block, lets a mob finish its spawn and adds it to the level. */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // Uses a default DifficultyInstance and gives no random facing; Minecraft takes the
        // difficulty at the position and turns the new entity to a random yaw.
        if (entity instanceof Mob mob) mob.m_6518_(level, new DifficultyInstance(), reason, null, null);
        level.m_7967_(entity);
        return entity;
    }

    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.m_237115_("entity." + id.getNamespace() + "." + id.getPath());
    }

    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped, so no type carries one; Minecraft keeps it for spawning rules.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** How far away clients track the entity: the stand-in has one client, which tracks everything. */
        public Builder<T> m_20702_(int chunks) { return this; }

        /** How often clients are updated: the stand-in updates at once. */
        public Builder<T> m_20717_(int ticks) { return this; }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height); }
    }
}
