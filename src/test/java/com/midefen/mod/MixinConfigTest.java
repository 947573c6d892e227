/*
 * Checks that the mixin config on the class path names exactly the top-level classes compiled
 * under the mod's mixin package, then forces every mixin target to load. It then requires that
 * MixinAgent recorded no error and an applied entry for each listed name. Names are compared as
 * sorted sets relative to the package, so "client.X" in the "client" array matches a class in a
 * client subdirectory.
 */
package com.midefen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.impl.launch.MixinAgent;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** The mixin config lists every mixin of the mod, and each one applies when its target loads. */
class MixinConfigTest {

    @Test
    void everyMixinIsListedAndApplies() throws Exception {
        TestGame.start();
        JsonObject config;
        try (Reader r = new InputStreamReader(
                MixinConfigTest.class.getResourceAsStream("/midefen.mixins.json"), StandardCharsets.UTF_8)) {
            config = new JsonParser().parse(r).getAsJsonObject();
        }
        Set<String> listed = new TreeSet<>();
        // Both arrays go into one set, so a name listed twice counts once.
        for (String key : List.of("mixins", "client")) {
            for (JsonElement e : config.getAsJsonArray(key)) {
                listed.add(e.getAsString());
            }
        }
        assertEquals(classesIn("com/midefen/mod/mixin"), listed);

        // Loads every target class not loaded yet; a failed mixin would have been recorded.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.ERRORS);
        for (String mixin : listed) {
            // An applied entry is matched by its config-qualified name plus a trailing space, so a
            // mixin named "A" is not satisfied by an entry for "AB".
            assertTrue(MixinAgent.APPLIED.stream().anyMatch(a -> a.startsWith("midefen.mixins.json:" + mixin + " ")),
                    mixin + " was not applied");
        }
    }

    /** Top-level classes under a package directory of the class path, relative to it ("client.X"). */
    private static Set<String> classesIn(String dir) throws Exception {
        Set<String> names = new TreeSet<>();
        collect(new File(MixinConfigTest.class.getClassLoader().getResource(dir).toURI()), "", names);
        return names;
    }

    private static void collect(File dir, String prefix, Set<String> names) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - ".class".length()));
            }
        }
    }
}
