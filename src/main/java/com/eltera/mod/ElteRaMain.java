/*
 * Entry class of the mod. It declares the deferred registers for entity types, items and a
 * creative tab, and their entries are built lazily by suppliers. The constructor attaches these
 * registers and the setup listeners to the mod event bus, registers game-bus handlers, and
 * registers Config.SPEC as the common config. Later lifecycle events then use the registered
 * objects. Common setup initializes networking and the Epic Fight layer. The attribute event pairs
 * each living entity type with its attribute set. On the client only, the nested class binds a
 * renderer to each entity type.
 */
package com.eltera.mod;

import com.eltera.mod.client.renderer.HerobrinePhantomRenderer;
import com.eltera.mod.client.renderer.HerobrineRenderer;
import com.eltera.mod.client.renderer.ThrownPickaxeRenderer;
import com.eltera.mod.compat.EpicFightCompat;
import com.eltera.mod.entity.EnhancedZombieEntity;
import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.HerobrinePhantomEntity;
import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.eltera.mod.event.HerobrineRitualHandler;
import com.eltera.mod.event.PlayerDeathHandler;
import com.eltera.mod.item.BuildersCrownItem;
import com.eltera.mod.item.EnhancedSwordItem;
import com.eltera.mod.item.HerobrinePickaxeItem;
import com.eltera.mod.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(ElteRaMain.MODID)
public class ElteRaMain {
    public static final String MODID = "eltera";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Deferred Registers
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = 
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    /**
     * A DeferredRegister only collects suppliers. Nothing reaches the game registry until
     * register(modEventBus) is called in the constructor, and RegistryObject.get() fails before
     * that.
     */
    public static final DeferredRegister<Item> ITEMS = 
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
            DeferredRegister.create(Registries.f_279569_, MODID);

    // Entity Types
    public static final RegistryObject<EntityType<HerobrineEntity>> HEROBRINE = 
            ENTITY_TYPES.register("herobrine", () -> EntityType.Builder.m_20704_(HerobrineEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("herobrine"));

    /**
     * Built with the same builder arguments as HEROBRINE.
     */
    public static final RegistryObject<EntityType<HerobrinePhantomEntity>> HEROBRINE_PHANTOM = 
            ENTITY_TYPES.register("herobrine_phantom", () -> EntityType.Builder.m_20704_(HerobrinePhantomEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("herobrine_phantom"));

    /**
     * The explicit <ThrownPickaxeEntity> type witness pins the builder's generic type, because the
     * return type is declared as EntityType<ThrownPickaxeEntity>. It uses MobCategory.MISC, and it
     * is absent from entityAttributes below.
     */
    public static final RegistryObject<EntityType<ThrownPickaxeEntity>> THROWN_PICKAXE = 
            ENTITY_TYPES.register("thrown_pickaxe", () -> EntityType.Builder.<ThrownPickaxeEntity>m_20704_(ThrownPickaxeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(4)
                    .m_20717_(20)
                    .m_20712_("thrown_pickaxe"));

    public static final RegistryObject<EntityType<EnhancedZombieEntity>> ENHANCED_ZOMBIE = 
            ENTITY_TYPES.register("enhanced_zombie", () -> EntityType.Builder.m_20704_(EnhancedZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("enhanced_zombie"));

    // Items
    public static final RegistryObject<Item> ENHANCED_SWORD = 
            ITEMS.register("enhanced_sword", () -> new EnhancedSwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));

    /**
     * The supplier runs only when the item register fires, so a new HerobrinePickaxeItem is
     * created at registration, not at class load.
     */
    public static final RegistryObject<Item> HEROBRINE_PICKAXE = 
            ITEMS.register("herobrine_pickaxe", () -> new HerobrinePickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));

    public static final RegistryObject<Item> BUILDERS_CROWN = 
            ITEMS.register("builders_crown", () -> new BuildersCrownItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));

    // Creative Mode Tab
    public static final RegistryObject<CreativeModeTab> LEGENDARY_HEROBRINE_TAB = CREATIVE_MODE_TABS.register("legendary_herobrine_tab", 
            () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .m_257737_(() -> HEROBRINE_PICKAXE.get().m_7968_())
                    .m_257941_(Component.m_237115_("itemGroup.eltera.legendary_herobrine_tab"))
                    .m_257501_((parameters, output) -> {
                        // This generator runs when the tab contents are built, after item
                        // registration, so get() on the three items here succeeds. This is the
                        // only place the tab's items are added.
                        output.m_246326_(ENHANCED_SWORD.get());
                        output.m_246326_(HEROBRINE_PICKAXE.get());
                        output.m_246326_(BUILDERS_CROWN.get());
                    })
                    .m_257652_());

    /**
     * The order inside the constructor matters. The registers and listeners have to be on the mod
     * bus before Forge posts the registration and setup events, or those events are missed.
     */
    public ElteRaMain(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // commonSetup and entityAttributes go on the mod bus because they handle lifecycle events,
        // not game events.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::entityAttributes);

        // Register deferred registers
        ENTITY_TYPES.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Register event handlers
        MinecraftForge.EVENT_BUS.register(this);
        // Passing a Class registers only its static @SubscribeEvent methods. The earlier
        // register(this) registered instance methods such as onServerStarting.
        MinecraftForge.EVENT_BUS.register(HerobrineRitualHandler.class);
        MinecraftForge.EVENT_BUS.register(PlayerDeathHandler.class);
        LOGGER.info("Registered HerobrineRitualHandler and PlayerDeathHandler event listeners");

        // addCreative listens for BuildCreativeModeTabContentsEvent but adds nothing, because the
        // tab's own generator already lists the items.
        modEventBus.addListener(this::addCreative);

        // Register config
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs once during common setup, on both client and server. It initializes NetworkHandler
     * first and EpicFightCompat second.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("LEGENDARY HEROBRINE MOD LOADED");
        NetworkHandler.init();
        
        // Initialize Epic Fight compatibility
        EpicFightCompat.init();
    }

    /**
     * Each living entity type needs its attribute map registered here, before any instance spawns.
     * The enhanced zombie takes its attribute builder from a static method on
     * EnhancedZombieEntity, and THROWN_PICKAXE gets none.
     */
    private void entityAttributes(final EntityAttributeCreationEvent event) {
        event.put(HEROBRINE.get(), HerobrineEntity.createAttributes().m_22265_());
        event.put(HEROBRINE_PHANTOM.get(), HerobrinePhantomEntity.createAttributes().m_22265_());
        event.put(ENHANCED_ZOMBIE.get(), EnhancedZombieEntity.m_34328_().m_22265_());
    }

    /**
     * The body is intentionally empty, and removing the listener would not change which items
     * appear in the tab.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Items are added to the creative tab by its display items generator
    }

    /**
     * Listens on the game bus through register(this), not on the mod bus, and only logs.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Legendary Herobrine mod server starting");
    }

    /**
     * value = Dist.CLIENT means this class is registered only on the client, which keeps renderer
     * classes off a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("Legendary Herobrine mod client setup");
        }

        /**
         * The enhanced zombie reuses the ZombieRenderer from the base game. The other three entity
         * types use the mod's own renderer classes.
         */
        @SubscribeEvent
        public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(HEROBRINE.get(), HerobrineRenderer::new);
            event.registerEntityRenderer(HEROBRINE_PHANTOM.get(), HerobrinePhantomRenderer::new);
            event.registerEntityRenderer(THROWN_PICKAXE.get(), ThrownPickaxeRenderer::new);
            event.registerEntityRenderer(ENHANCED_ZOMBIE.get(), ZombieRenderer::new);
        }
    }
}
