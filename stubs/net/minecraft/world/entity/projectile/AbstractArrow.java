// Stand-in for Minecraft: an arrow-like projectile; each tick it flies its motion and hits the first living thing (not its owner) or non-air block on the way.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    protected AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    protected AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20192_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract ItemStack m_7941_();

    protected SoundEvent m_7239_() { return null; }

    @Override
    public void m_8119_() {
        f_19797_++;
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        Optional<LivingEntity> hit = m_9236_().m_45976_(LivingEntity.class, m_20191_().expandTowards(m_20184_()).m_82400_(0.3)).stream()
                .filter(e -> e != m_19749_() && e.m_6084_() && e.m_20191_().m_82400_(0.3).clip(from, to).isPresent())
                .min(Comparator.comparingDouble(e -> e.m_20191_().m_82400_(0.3).clip(from, to).get().m_82554_(from)));
        if (hit.isPresent()) {
            m_5790_(new EntityHitResult(hit.get()));
        } else {
            int steps = (int) Math.ceil(from.m_82554_(to) * 4);
            for (int i = 1; i <= steps; i++) {
                BlockPos pos = BlockPos.m_274446_(from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps)));
                if (!m_9236_().m_8055_(pos).m_60795_()) {
                    m_8060_(new BlockHitResult(pos));
                    return;
                }
            }
        }
        if (!isRemoved()) m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
    }
}
