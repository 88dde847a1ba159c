// Stand-in for Minecraft: renders a living entity with its model and layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    private final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /**
     * The shadow radius is dropped; Minecraft keeps it to size the entity's shadow.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() { return model; }

    public List<RenderLayer<T, M>> getLayers() { return layers; }

    public boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    /**
     * Never shows the name tag, unlike Minecraft, which decides from the entity and its custom
     * name.
     */
    protected boolean m_5936_(T entity) { return false; }
}
