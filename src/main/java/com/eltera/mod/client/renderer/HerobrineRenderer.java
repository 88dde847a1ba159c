/*
 * Renders HerobrineEntity with a player-shaped model and a single texture from the mod namespace.
 * It has no extra layers, unlike the phantom renderer.
 */
package com.eltera.mod.client.renderer;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.HerobrineEntity;

import javax.annotation.Nonnull;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HerobrineRenderer extends HumanoidMobRenderer<HerobrineEntity, PlayerModel<HerobrineEntity>> {
    private static final ResourceLocation HEROBRINE_TEXTURE = ResourceLocation.fromNamespaceAndPath(ElteRaMain.MODID, "textures/entity/herobrine.png");
    
    public HerobrineRenderer(EntityRendererProvider.Context context) {
        // The false argument is passed to PlayerModel as in the phantom renderer, so both mobs
        // share the same model setup.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }
    
    @Override
    public ResourceLocation m_5478_(@Nonnull HerobrineEntity entity) {
        return HEROBRINE_TEXTURE;
    }
}
