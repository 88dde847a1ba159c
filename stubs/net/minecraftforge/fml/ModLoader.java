// Stand-in for Forge's loader: finds the mods beside META-INF/mods.toml, builds them, registers their subscribers and runs the loading steps.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static Dist dist = Dist.DEDICATED_SERVER;
    private static Path gameDir;
    private static final List<FMLJavaModLoadingContext> MODS = new ArrayList<>();

    private ModLoader() {}

    public static Dist dist() { return dist; }

    /** Loads every mod found beside META-INF/mods.toml on the classpath, as Forge does at game start. */
    public static void load(Dist side, Path gameDirectory) throws Exception {
        dist = side;
        gameDir = gameDirectory;
        URL modsToml = ModLoader.class.getResource("/META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        try (Reader reader = new java.io.InputStreamReader(modsToml.openStream())) {
            for (Config mod : new TomlParser().parse(reader).<List<Config>>get("mods")) ModList.get().add(mod.get("modId"));
        }
        List<Class<?>> classes = scan(modsToml);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(new EventBus(), mod.value());
            MODS.add(context);
            type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(side)) continue;
            if (subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                MinecraftForge.EVENT_BUS.register(type);
            } else {
                MODS.stream().filter(m -> m.getModId().equals(subscriber.modid()) || MODS.size() == 1)
                        .forEach(m -> m.getModEventBus().register(type));
            }
        }
        // Posted once with no registry; Forge posts one RegisterEvent per registry, each naming
        // its registry key.
        postToMods(new RegisterEvent());
        postToMods(new EntityAttributeCreationEvent());
        loadConfigs(false);
        postToMods(new FMLCommonSetupEvent());
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            // The event carries no tab here; Forge's event names the tab being built and collects
            // the entries its listeners add.
            postToMods(new BuildCreativeModeTabContentsEvent());
        }
        if (side == Dist.CLIENT) {
            postToMods(new FMLClientSetupEvent());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    /** Reads each mod's config files (config/<modid>-<type>.toml), corrected by their specs, writing a missing one with the defaults; then Loading, or Reloading. */
    public static void loadConfigs(boolean reload) throws IOException {
        for (FMLJavaModLoadingContext mod : MODS) {
            for (ModConfig config : mod.getConfigs()) {
                // Every config type is read from the config folder; Forge keeps server configs per
                // world and loads them only when a server starts.
                Path file = gameDir.resolve("config").resolve(config.getFileName());
                CommentedConfig data = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
                boolean exists = Files.exists(file);
                if (exists) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        data = new TomlParser().parse(reader);
                    }
                }
                config.getSpec().setConfig(data);
                if (!exists) {
                    Files.createDirectories(file.getParent());
                    new TomlWriter().write(data, file, WritingMode.REPLACE);
                }
                mod.getModEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
            }
        }
    }

    private static void postToMods(Event event) {
        for (FMLJavaModLoadingContext mod : MODS) mod.getModEventBus().post(event);
    }

    private static List<Class<?>> scan(URL modsToml) throws Exception {
        Path root;
        if (modsToml.getProtocol().equals("jar")) {
            root = FileSystems.newFileSystem(modsToml.toURI(), Map.of()).getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (!Modifier.isAbstract(type.getModifiers()) || type.isAnnotationPresent(Mod.EventBusSubscriber.class)) classes.add(type);
            }
        }
        return classes;
    }
}
