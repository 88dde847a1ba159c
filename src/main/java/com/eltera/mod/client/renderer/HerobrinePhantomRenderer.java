/*
 * Renders HerobrinePhantomEntity with a player-shaped model and one fixed texture from the mod
 * namespace. It adds a HumanoidArmorLayer and overrides m_5936_ to return true for every entity.
 */
package com.eltera.mod.client.renderer;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.HerobrinePhantomEntity;

import javax.annotation.Nonnull;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class HerobrinePhantomRenderer extends HumanoidMobRenderer<HerobrinePhantomEntity, PlayerModel<HerobrinePhantomEntity>> {
    
    /**
     * The path resolves under the mod's namespace, so the image must exist in the mod's own
     * texture assets.
     */
    private static final ResourceLocation PHANTOM_TEXTURE = ResourceLocation.fromNamespaceAndPath(ElteRaMain.MODID, "textures/entity/herobrine_phantom.png");
    
    public HerobrinePhantomRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // The armor layer gets two HumanoidModels baked from separate model layer locations, plus
        // a value taken from the context.
        this.m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
    }
    
    @Override
    public ResourceLocation m_5478_(@Nonnull HerobrinePhantomEntity entity) {
        return PHANTOM_TEXTURE;
    }
    
    @Override
    protected boolean m_5936_(@Nonnull HerobrinePhantomEntity entity) {
        // The result does not depend on the entity's state.
        return true;
    }
}
