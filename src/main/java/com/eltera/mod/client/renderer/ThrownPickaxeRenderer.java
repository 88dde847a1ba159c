package com.eltera.mod.client.renderer;

import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a ThrownPickaxeEntity as its own pickaxe item stack, scaled by 1.5 and spinning over time.
 * The pose is first turned by the entity's two angles, then by a spin derived from its tick count.
 * The base renderer runs afterward with the pose as it was before this method.
 */
public class ThrownPickaxeRenderer extends EntityRenderer<ThrownPickaxeEntity> {

    public ThrownPickaxeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@Nonnull ThrownPickaxeEntity entity, float entityYaw, float partialTick, @Nonnull PoseStack poseStack, @Nonnull MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        
        poseStack.m_85841_(1.5f, 1.5f, 1.5f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.m_146909_()));
        
        // Adding partialTick keeps the spin smooth between ticks. At tick 10 with partialTick 0.5
        // the spin is 210, and the second axis gets half of that, 105.
        float rotation = (entity.f_19797_ + partialTick) * 20.0f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation * 0.5f));
        
        ItemStack pickaxe = entity.getPickaxeItem();
        // An empty stack skips the draw, but the transforms are still applied and closed below.
        if (!pickaxe.m_41619_()) {
            ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
            itemRenderer.m_269128_(pickaxe, ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        }
        
        // This closes the pair opened by m_85836_ at the start, so the scale and rotations apply
        // only to the item draw and do not carry into super.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(@Nonnull ThrownPickaxeEntity entity) {
        // A fixed vanilla path is built on each call; the item draw above does not use it.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/diamond_pickaxe.png");
    }
}
