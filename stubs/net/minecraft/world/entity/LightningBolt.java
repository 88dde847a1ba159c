// Stand-in for Minecraft: a lightning bolt; on its first tick it hurts living things within 3 blocks, then it fades.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !m_9236_().f_46443_) {
            for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(3.0))) {
                entity.m_6469_(m_269291_().m_269548_(), 5.0F);
            }
        }
        if (f_19797_ >= 2) m_146870_();
    }
}
