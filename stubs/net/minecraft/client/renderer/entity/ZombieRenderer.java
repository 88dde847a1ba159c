// Stand-in for Minecraft: renders zombies with the zombie texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends HumanoidMobRenderer<Zombie, HumanoidModel<Zombie>> {
    private static final ResourceLocation ZOMBIE_LOCATION = new ResourceLocation("textures/entity/zombie/zombie.png");

    /**
     * Unlike Minecraft's zombie renderer, this stub adds no armor layer.
     */
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("zombie"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) { return ZOMBIE_LOCATION; }
}
