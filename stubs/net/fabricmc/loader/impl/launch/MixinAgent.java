// Stand-in for Fabric Loader's Knot launcher: a java agent that runs the real Mixin library.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Classes left alone: the JDK, the libraries and this launcher. */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/", "com/google/", "org/slf4j/", "org/junit/", "org/opentest4j/", "org/apache/",
        "net/fabricmc/loader/"};
    /** Every failed transformation, as "class: error". */
    public static final List<String> ERRORS = new CopyOnWriteArrayList<>();
    /** Every mixin applied, as Mixin names it: "config:mixin from mod id". */
    public static final List<String> APPLIED = new CopyOnWriteArrayList<>();
    private static IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        // The tests and the example run as the game client with its integrated server.
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
        }
        for (JsonObject mod : FabricLauncher.mods()) {
            if (mod.has("mixins")) {
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(e.isJsonObject()
                            ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
            for (Config config : Mixins.getConfigs()) {
                if (!config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                    config.getConfig().decorate(FabricUtil.KEY_MOD_ID, mod.get("id").getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        transformer = MixinServiceKnot.transformerFactory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                return redefined == null ? MixinAgent.transform(loader, name, bytes) : null;
            }
        });
    }

    static byte[] transform(ClassLoader loader, String name, byte[] bytes) {
        if (loader == null || name == null) {
            return null;
        }
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        try {
            byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // The JVM ignores a transformer's exception and would load the class unchanged; the game
            // would crash instead, so the class is made unloadable (ClassFormatError where it is used).
            ERRORS.add(name + ": " + t);
            t.printStackTrace();
            return new byte[] {0};
        }
    }
}
