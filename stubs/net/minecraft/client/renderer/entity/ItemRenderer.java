// Stand-in for Minecraft: renders items; it records each call with the pose it was given.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public record Rendered(ItemStack stack, ItemDisplayContext context, int light, int overlay, Matrix4f pose) {}

    public final List<Rendered> rendered = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
            MultiBufferSource buffer, Level level, int seed) {
        // Nothing is drawn, unlike Minecraft; the buffer, level and seed are ignored.
        rendered.add(new Rendered(stack, context, light, overlay, new Matrix4f(poseStack.last())));
    }
}
