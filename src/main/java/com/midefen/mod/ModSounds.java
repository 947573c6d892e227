package com.midefen.mod;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * The mod's sound events. Each is registered in the sound-event registry when this class loads,
 * which {@link #init()} triggers from the main entrypoint; assets/midefen/sounds.json names the
 * sound each one plays.
 */
public final class ModSounds {

    /** The howl a wolf gives when it rallies its pack. */
    public static final class_3414 WOLF_HOWL = register("wolf_howl");

    private ModSounds() {
    }

    private static class_3414 register(String name) {
        class_2960 id = class_2960.method_60655(MideFenMod.MOD_ID, name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /** Loads this class, registering its sound events. */
    public static void init() {
    }
}
