// Stand-in for Minecraft: makes an entity's renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager modelManager = new ModelManager();

        /**
         * Makes a part from the layer name alone; Minecraft bakes it from loaded models.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(layer); }

        public ModelManager m_266367_() { return modelManager; }
    }
}
