// Stand-in for NeoForge's mod loader, written for this project: the host's part of starting the mod.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the mod as NeoForge does on a singleplayer game (this host runs as {@link Dist#CLIENT}):
 * reads its descriptor, builds its bus, constructs its {@code @Mod} class, joins its
 * {@code @EventBusSubscriber} classes and posts the registry and payload events, once per process;
 * then each server start loads the world and posts {@link RegisterCommandsEvent}.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final Dist SIDE = Dist.CLIENT;
    private static boolean loaded;

    private ModLoader() {
    }

    public static MinecraftServer startServer(Path worldFolder) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer(worldFolder);
        server.loadLevel();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    private static synchronized void loadMods() throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        Objects.requireNonNull(Items.AIR, "vanilla items come first");
        URL descriptor = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId = tomlValue(descriptor, "modId");
        ArtifactVersion version = new DefaultArtifactVersion(tomlValue(descriptor, "version"));
        IModInfo info = () -> version;
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> classes = modClasses(descriptor);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Needs a public constructor taking exactly an IEventBus and a ModContainer, else
                // getConstructor throws; NeoForge also accepts other parameter sets, such as one
                // with a Dist.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(info) {
                });
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            // A modid left at its empty default never matches here, while NeoForge fills it in
            // from the mod that contains the class.
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(SIDE)) {
                boolean modEvents = Arrays.stream(c.getDeclaredMethods())
                        .anyMatch(m -> m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                                && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
                (modEvents ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        // Only these three registries get a RegisterEvent, while NeoForge posts one for every
        // registry.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        for (PayloadRegistrar.Registration r : modBus.post(new RegisterPayloadHandlersEvent()).getRegistrations()) {
            LOGGER.info("Registered payload {} (version {})", r.type().id(), r.version());
        }
    }

    /** The first {@code key="value"} line of the descriptor. */
    private static String tomlValue(URL descriptor, String key) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8))) {
            // Takes the first matching line anywhere and strips its quotes, with no TOML parsing,
            // so sections are ignored; NeoForge reads the file as TOML.
            return in.lines().map(String::trim).filter(l -> l.matches(key + "\\s*=.*")).findFirst()
                    .map(l -> l.substring(l.indexOf('=') + 1).trim().replace("\"", ""))
                    .orElseThrow(() -> new IOException("neoforge.mods.toml has no " + key));
        }
    }

    /** Every class in the folder of the descriptor. */
    private static List<Class<?>> modClasses(URL descriptor) throws IOException, URISyntaxException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        Path root = Path.of(descriptor.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            files.forEach(f -> names.add(root.relativize(f).toString().replace('\\', '/')));
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                String className = name.substring(0, name.length() - 6).replace('/', '.');
                classes.add(Class.forName(className, false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }
}
