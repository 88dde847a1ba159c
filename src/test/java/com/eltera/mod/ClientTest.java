/*
 * Drives the client side of the ritual and the entity renderers. Particle tests send RitualPacket
 * messages through NetworkHandler, step the client with tick(), and count the particles stored in
 * the ClientLevel placed in f_91073_. Renderer tests build each renderer from the provider in
 * EntityRenderersEvent.PROVIDERS, using an empty context. The mod is loaded once with no config
 * file. The particle test must run its phases in order, because each phase compares against the
 * total the previous one left.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.eltera.mod.network.NetworkHandler;
import com.eltera.mod.network.RitualPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** The ritual's particles on the client, and the renderers. */
class ClientTest {
    /**
     * The one position every packet names; particle positions are checked against the centre
     * vector built from it.
     */
    private static final BlockPos RITUAL = new BlockPos(100, 70, -200);

    @BeforeAll
    static void load() throws Exception {
        // Null writes no config file, so the mod runs on its defaults. Game.load returns early
        // once gameDir is set, so only the first call in the JVM loads anything.
        Game.load(null);
    }

    /**
     * The client only acts on the packet during later ticks, which particlesAfter supplies.
     */
    private static void send(boolean start) { NetworkHandler.sendToAllPlayers(new RitualPacket(RITUAL, start)); }

    /**
     * Returns the level's total particle count after stepping the client ticks times. The
     * assertions treat it as a running total that stops growing once the ritual stops, so callers
     * compare it with earlier totals.
     */
    private static int particlesAfter(ClientLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) Minecraft.m_91087_().tick();
        return level.particles.size();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        // Builds a fresh renderer from the provider registered for type. The unchecked cast gives
        // the provider the entity type's parameter.
        return ((EntityRendererProvider<T>) EntityRenderersEvent.PROVIDERS.get(type)).create(new EntityRendererProvider.Context());
    }

    private static <T extends Entity> ResourceLocation texture(EntityType<T> type, Level level) {
        // Creates a throwaway entity of type in level, only so the renderer's m_5478_ has
        // something to name a texture for.
        return renderer(type).m_5478_(type.m_20615_(level));
    }

    @Test
    void ritualPacketsStartAndStopParticlesAroundTheRitual() {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no world set, the next packet arrives while the client has nowhere to put
        // particles.
        minecraft.f_91073_ = null;
        send(true); // no client world open: dropped
        ClientLevel level = new ClientLevel(Level.OVERWORLD, 1);
        minecraft.f_91073_ = level;
        // That packet was not kept for later: five ticks after a world appears still give no
        // particles.
        assertEquals(0, particlesAfter(level, 5));

        send(true);
        int started = particlesAfter(level, 1);
        assertTrue(started > 0);
        // Every particle lies closer than 7 blocks to the centre of RITUAL.
        level.particlePositions.forEach(p -> assertTrue(p.m_82554_(Vec3.m_82512_(RITUAL)) < 7, p::toString));
        send(false);
        // After the stop packet, five more ticks add nothing, so the total stays at started.
        assertEquals(started, particlesAfter(level, 5));

        send(true);
        // The 1199 ticks here plus the one below make the 1200th tick after the start, and that
        // tick still adds particles.
        int running = particlesAfter(level, 1199);
        int last = particlesAfter(level, 1);
        assertTrue(last > running);
        assertEquals(last, particlesAfter(level, 20)); // ended by itself after 1200 ticks

        send(true);
        minecraft.f_91073_ = null; // the world closes: client ticks leave the running ritual alone
        minecraft.tick();
        minecraft.f_91073_ = level;
        // Particles still appear one tick after the world returns, so the tick without a world
        // neither failed nor cancelled the ritual.
        assertTrue(particlesAfter(level, 1) > last);
    }

    @Test
    void renderersNameTheirTexturesAndThePhantomWearsArmor() {
        // Game.world(1, 1) lays a 3x3 stone floor; the level only serves to create entities.
        ServerLevel level = Game.world(1, 1);
        // Each type must name its texture under eltera:textures/entity/ and also have that PNG on
        // the test classpath.
        Map.of(ElteRaMain.HEROBRINE.get(), "herobrine.png", ElteRaMain.HEROBRINE_PHANTOM.get(), "herobrine_phantom.png").forEach((type, png) -> {
            assertEquals(new ResourceLocation("eltera:textures/entity/" + png), texture(type, level));
            assertNotNull(ClientTest.class.getResource("/assets/eltera/textures/entity/" + png), png);
        });
        LivingEntityRenderer<?, ?> phantom = (LivingEntityRenderer<?, ?>) renderer(ElteRaMain.HEROBRINE_PHANTOM.get());
        // Layer 0 must be an armor layer whose parent is this same renderer instance.
        assertTrue(phantom.getLayers().get(0) instanceof HumanoidArmorLayer<?, ?, ?> armor && armor.getParent() == phantom);
        // The enhanced zombie only needs a provider that builds.
        assertNotNull(renderer(ElteRaMain.ENHANCED_ZOMBIE.get()));
    }

    @Test
    void thrownPickaxeRendersItsItemSpinning() {
        ThrownPickaxeEntity pickaxe = ElteRaMain.THROWN_PICKAXE.get().m_20615_(Game.world(1, 1));
        pickaxe.setItem(new ItemStack(ElteRaMain.HEROBRINE_PICKAXE.get()));
        // The 30 and 15 set here return as the Y and Z rotations in the expected matrix, and
        // f_19797_ = 7 as the tick term of the spin.
        pickaxe.m_146922_(30);
        pickaxe.m_146926_(15);
        pickaxe.f_19797_ = 7;
        PoseStack pose = new PoseStack();
        EntityRenderer<ThrownPickaxeEntity> renderer = renderer(ElteRaMain.THROWN_PICKAXE.get());
        // 0.5F is the partial tick used in the spin. An empty MultiBufferSource is enough because
        // only the recorded item call is inspected.
        renderer.m_7392_(pickaxe, 30, 0.5F, pose, new MultiBufferSource() {}, 0xF000F0);

        // The item renderer records each call in this list; the checks read the first record.
        List<ItemRenderer.Rendered> rendered = Minecraft.m_91087_().m_91291_().rendered;
        ItemRenderer.Rendered call = rendered.get(0);
        assertSame(ElteRaMain.HEROBRINE_PICKAXE.get(), call.stack().m_41720_());
        assertEquals(ItemDisplayContext.GROUND, call.context());
        assertEquals(0xF000F0, call.light());
        // (7 + 0.5) * 20 = 150 degrees, so after a scale of 1.5 and the entity's 30 and 15, the
        // matrix turns 150 degrees about Y and 75 degrees about X.
        float spin = (7 + 0.5F) * 20;
        Matrix4f expected = new Matrix4f().scale(1.5F).rotateY((float) Math.toRadians(30)).rotateZ((float) Math.toRadians(15))
                .rotateY((float) Math.toRadians(spin)).rotateX((float) Math.toRadians(spin * 0.5F));
        // A tolerance of 1e-5 absorbs float rounding in the chained rotations.
        assertTrue(expected.equals(call.pose(), 1.0E-5F), call.pose()::toString);
        // The caller's PoseStack must come back exactly as identity, so every push the renderer
        // makes is popped.
        assertTrue(new Matrix4f().equals(pose.last(), 0));

        pickaxe.setItem(ItemStack.f_41583_);
        renderer.m_7392_(pickaxe, 30, 0.5F, pose, new MultiBufferSource() {}, 0xF000F0);
        // With ItemStack.f_41583_, the second call records nothing and the list still holds one
        // call.
        assertEquals(1, rendered.size());
    }
}
