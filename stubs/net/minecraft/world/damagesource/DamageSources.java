// Stand-in for Minecraft: a level's damage sources; those without an attacker are made once.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource inFire = new DamageSource("inFire", null, DamageTypeTags.f_268745_);
    private final DamageSource onFire = new DamageSource("onFire", null, DamageTypeTags.f_268745_);
    private final DamageSource lava = new DamageSource("lava", null, DamageTypeTags.f_268745_);
    private final DamageSource hotFloor = new DamageSource("hotFloor", null, DamageTypeTags.f_268745_);
    private final DamageSource lightningBolt = new DamageSource("lightningBolt", null, DamageTypeTags.f_268725_);

    public DamageSource m_269387_() { return inFire; }
    public DamageSource m_269549_() { return onFire; }
    public DamageSource m_269233_() { return lava; }
    public DamageSource m_269109_() { return hotFloor; }
    public DamageSource m_269548_() { return lightningBolt; }

    /**
     * Here and in the trident and fireball sources, the direct entity is dropped and only the
     * attacker is kept; Minecraft's sources keep both.
     */
    public DamageSource m_269036_(Entity source, Entity attacker) {
        return new DamageSource("explosion", attacker, DamageTypeTags.f_268415_);
    }

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
    public DamageSource m_269525_(Entity trident, Entity thrower) { return new DamageSource("trident", thrower); }

    public DamageSource fireball(Entity fireball, Entity thrower) {
        return new DamageSource("fireball", thrower, DamageTypeTags.f_268745_);
    }
}
