// Stand-in for Fabric Loader's launcher: reads every fabric.mod.json and calls the entrypoints.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLauncher {
    private static final Map<ClassLoader, List<JsonObject>> MODS = new HashMap<>();
    private static boolean started;

    private FabricLauncher() {
    }

    /** The fabric.mod.json of every mod on the class path of the current thread's (context) class loader. */
    public static synchronized List<JsonObject> mods() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return MODS.computeIfAbsent(loader != null ? loader : ClassLoader.getSystemClassLoader(), FabricLauncher::scan);
    }

    private static List<JsonObject> scan(ClassLoader loader) {
        List<JsonObject> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(new JsonParser().parse(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Collections.unmodifiableList(found);
    }

    /** Class names listed under one entrypoint key ("main", "client") of every mod, in mod order. */
    public static List<String> entrypoints(String key) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps != null && eps.has(key)) {
                for (JsonElement e : eps.getAsJsonArray(key)) {
                    // An object entry's adapter is ignored, and its value is always loaded as a
                    // plain Java class.
                    names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
                }
            }
        }
        return names;
    }

    /** Starts the game client's mods once: every "main" entrypoint, then every "client" one. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (String name : entrypoints("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (String name : entrypoints("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
    }

    /**
     * Only a class name with a no-argument constructor works here; Fabric's default adapter also
     * accepts Class::field and Class::method references.
     */
    private static Object create(String name) {
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + name, e);
        }
    }
}
