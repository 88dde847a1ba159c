/*
 * Loads the mod once while capturing System.err, then checks what loading left behind. It checks
 * that the four entity types, three items and the creative tab are registered, and that the
 * default attributes, the config values and the config file on disk match the defaults. It also
 * checks that setup logged its messages and that each entity type has a renderer provider. The
 * captured text is kept in a static field shared by all tests in the class.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.compat.EpicFightCompat;
import com.eltera.mod.network.NetworkHandler;
import com.eltera.mod.network.RitualPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge loads the mod. */
class LoadingTest {
    /**
     * Everything written to System.err during loading; set once in load, and only read after that.
     */
    private static String log;

    @BeforeAll
    static void load() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer right away.
        System.setErr(new PrintStream(captured, true));
        try {
            Game.load(null);
        } finally {
            System.setErr(err);
        }
        // Read after the stream is restored; toString decodes the bytes with the platform default
        // charset.
        log = captured.toString();
    }

    @Test
    void registriesHoldTheModsEntitiesItemsAndTab() {
        // The id is passed as the assertion message, so a failure names the missing type.
        for (String id : List.of("herobrine", "herobrine_phantom", "thrown_pickaxe", "enhanced_zombie")) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(ResourceLocation.fromNamespaceAndPath("eltera", id)), id);
        }
        assertEquals(ElteRaMain.ENHANCED_SWORD.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("eltera:enhanced_sword")));
        assertEquals(ElteRaMain.HEROBRINE_PICKAXE.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("eltera:herobrine_pickaxe")));
        assertEquals(ElteRaMain.BUILDERS_CROWN.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("eltera:builders_crown")));

        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("eltera:legendary_herobrine_tab"));
        assertNotNull(tab);
        // Compares the items, not the stacks, so the tab must show exactly these three, in this
        // order.
        assertEquals(List.of(ElteRaMain.ENHANCED_SWORD.get(), ElteRaMain.HEROBRINE_PICKAXE.get(), ElteRaMain.BUILDERS_CROWN.get()),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
        assertEquals("Legendary Herobrine", tab.getDisplayName().getString());
        assertEquals(ElteRaMain.HEROBRINE_PICKAXE.get(), tab.getIconItem().m_41720_());
    }

    @Test
    void attributesAndConfigAreInPlace() throws Exception {
        // Reading the file itself checks what was written to disk, comment line included, not just
        // the values in memory.
        String written = Files.readString(Game.gameDir.resolve("config/eltera-common.toml")); // a first start writes the defaults
        assertTrue(written.contains("#Maximum health for Herobrine (default: 300)") && written.contains("maxHealth = 300.0"), written);
        assertEquals(300.0, DefaultAttributes.getSupplier(ElteRaMain.HEROBRINE.get()).getValue(Attributes.f_22276_));
        assertEquals(20.0, DefaultAttributes.getSupplier(ElteRaMain.HEROBRINE_PHANTOM.get()).getValue(Attributes.f_22276_));
        assertEquals(35.0, DefaultAttributes.getSupplier(ElteRaMain.ENHANCED_ZOMBIE.get()).getValue(Attributes.f_22277_));
        assertEquals(300.0, Config.herobrineMaxHealth);
        assertEquals(1, Config.herobrineBedrockDropCount);
        assertEquals("sword", Config.zombieToolType);
        // The default general list has 41 entries; whitelistRules in PickaxeTest replaces this
        // list and restores it in a finally block.
        assertEquals(41, Config.herobrineBreakableBlocks.size());
    }

    @Test
    void setupRegistersThePacketAndFindsNoEpicFight() {
        // The whole captured log is the failure message, so a failed check shows what was actually
        // written.
        assertTrue(log.contains("LEGENDARY HEROBRINE MOD LOADED"), log);
        assertTrue(log.contains("Epic Fight mod not found"), log);
        assertFalse(EpicFightCompat.shouldUseEpicFight());
        // There is no assertion: the test only requires this send to complete without throwing.
        NetworkHandler.INSTANCE.send(PacketDistributor.ALL.noArg(), new RitualPacket(BlockPos.f_121853_, true));
    }

    @Test
    void eachEntityTypeHasARendererProvider() {
        for (EntityType<?> type : List.of(ElteRaMain.HEROBRINE.get(), ElteRaMain.HEROBRINE_PHANTOM.get(), ElteRaMain.THROWN_PICKAXE.get(),
                ElteRaMain.ENHANCED_ZOMBIE.get())) {
            // A missing provider fails with the type's string as the message.
            assertNotNull(EntityRenderersEvent.PROVIDERS.get(type), type.toString());
        }
    }
}
