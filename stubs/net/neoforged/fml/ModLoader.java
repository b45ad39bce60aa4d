// Stand-in for FML's loading step: builds the @Mod class, registers its @EventBusSubscriber classes, posts the registration events.
package net.neoforged.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    private ModLoader() {
    }

    public static void load(Class<?> modClass, Dist dist) throws Exception {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = BusBuilder.builder().build();
        Language.getInstance().load(modId);
        // Only a no-argument constructor is used here; FML can also hand the mod constructor its
        // mod bus, container or side.
        modClass.getConstructor().newInstance();

        for (Class<?> type : classesBeside(modClass)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }

        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent());
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(ClientCommandHandler.getDispatcher()));
        }
    }

    /** Every class in the mod class's package and below, from the folder it was compiled into. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws Exception {
        // Classes are found by walking the compiled-classes folder, so this works only when the
        // mod runs from a directory, not from a jar as FML scans.
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader()));
            }
        }
        return classes;
    }
}
