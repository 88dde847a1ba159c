// Stand-in for Minecraft: a ghast-style fireball; it flies straight on, burns what it hits and explodes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends Projectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int explosionPower) {
        this(EntityType.FIREBALL, level);
        this.explosionPower = explosionPower;
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
        // A fixed velocity; Minecraft's fireball keeps accelerating along this direction each
        // tick.
        m_20256_(new Vec3(dx, dy, dz).m_82541_().m_82490_(0.1));
    }

    @Override
    public void m_8119_() {
        f_19797_++;
        move(m_20184_());
        if (m_9236_().f_46443_) return;
        LivingEntity hit = m_9236_().m_45976_(LivingEntity.class, m_20191_()).stream()
                .filter(e -> e != m_19749_() && e.m_6084_()).findFirst().orElse(null);
        if (hit != null) hit.m_6469_(m_269291_().fireball(this, m_19749_()), 6.0F);
        if (hit != null || horizontalCollision() || onGround() || f_19797_ > 200) {
            // Always passes fire as true, whereas Minecraft's fireball sets fire only when mob
            // griefing is allowed.
            m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), explosionPower, true, Level.ExplosionInteraction.MOB);
            m_146870_();
        }
    }
}
