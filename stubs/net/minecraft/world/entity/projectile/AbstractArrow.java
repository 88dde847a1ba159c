// Stand-in for Minecraft: an arrow-like projectile; each tick it flies its motion (then drag and gravity slow and pull it) and hits the first living thing (not its owner) or non-air block on the way; a block hit sticks it in the ground until the block there changes and nothing holds it up.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private boolean inGround;
    @Nullable
    private BlockState lastState;

    protected AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20192_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract ItemStack m_7941_();

    /**
     * No sound here unless a subclass gives one; Minecraft's default is the arrow-hit sound.
     */
    protected SoundEvent m_7239_() { return null; }

    @Override
    public void m_8119_() {
        f_19797_++;
        if (inGround) {
            if (lastState != m_9236_().m_8055_(m_20183_()) && !held()) { // the block changed and nothing holds it: it falls
                inGround = false;
                m_20256_(new Vec3(m_20184_().f_82479_ * f_19796_.m_188501_() * 0.2, m_20184_().f_82480_ * f_19796_.m_188501_() * 0.2,
                        m_20184_().f_82481_ * f_19796_.m_188501_() * 0.2));
            }
            // A stuck arrow stays forever here; Minecraft removes it after 1200 ticks in the
            // ground.
            return;
        }
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        Optional<LivingEntity> hit = m_9236_().m_45976_(LivingEntity.class, m_20191_().expandTowards(m_20184_()).m_82400_(0.3)).stream()
                .filter(e -> e != m_19749_() && e.m_6084_() && e.m_20191_().m_82400_(0.3).clip(from, to).isPresent())
                .min(Comparator.comparingDouble(e -> e.m_20191_().m_82400_(0.3).clip(from, to).get().m_82554_(from)));
        if (hit.isPresent()) {
            m_5790_(new EntityHitResult(hit.get()));
        } else {
            int steps = (int) Math.ceil(from.m_82554_(to) * 4);
            for (int i = 1; i <= steps; i++) {
                Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
                BlockPos pos = BlockPos.m_274446_(at);
                if (!m_9236_().m_8055_(pos).m_60795_()) {
                    AABB block = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
                    m_8060_(new BlockHitResult(block.clip(from, to).orElse(at), pos));
                    break;
                }
            }
        }
        if (isRemoved()) return;
        Vec3 d = m_20184_();
        m_6034_(m_20185_() + d.f_82479_, m_20186_() + d.f_82480_, m_20189_() + d.f_82481_);
        m_20256_(new Vec3(d.f_82479_ * 0.99, d.f_82480_ * 0.99 - (isNoGravity() ? 0 : 0.05), d.f_82481_ * 0.99));
    }

    /** Sticks in the block it hit: this tick's move takes it to where it met the block (less 0.05), then it stops; the hit-ground sound plays. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        lastState = m_9236_().m_8055_(result.m_82425_());
        super.m_8060_(result);
        Vec3 d = result.m_82450_().m_82546_(m_20182_()), back = d.m_82541_().m_82490_(0.05);
        m_20256_(d);
        m_6034_(m_20185_() - back.f_82479_, m_20186_() - back.f_82480_, m_20189_() - back.f_82481_);
        if (m_7239_() != null) m_5496_(m_7239_(), 1.0F, 1.2F);
        inGround = true;
    }

    /** Whether a solid block touches it (its box grown by 0.06). */
    private boolean held() {
        AABB box = m_20191_().m_82400_(0.06);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) return true;
                }
            }
        }
        return false;
    }
}
