// Stand-in for Minecraft: a humanoid model.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /**
     * root is ignored; Minecraft's takes the head, body and limbs from it.
     */
    public HumanoidModel(ModelPart root) { super(root); }
}
