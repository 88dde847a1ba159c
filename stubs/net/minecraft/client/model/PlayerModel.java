// Stand-in for Minecraft: the player model, wide or slim armed.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * slim is ignored; in Minecraft it picks the narrow arms.
     */
    public PlayerModel(ModelPart root, boolean slim) { super(root); }
}
