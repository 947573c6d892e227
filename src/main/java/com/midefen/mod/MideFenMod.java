/*
 * On mod start-up, registers the mod's sounds and the server-to-client payload types with their
 * codecs. It then hooks each manager's tick to the end of every server tick and its clear to
 * server shutdown. SpiderWebManager alone is cleared on SERVER_STOPPING, before the server
 * finishes shutting down, while the other six managers are cleared on SERVER_STOPPED.
 */
package com.midefen.mod;

import com.midefen.mod.network.DrownedGrabPayload;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;
import com.midefen.mod.network.SpiderSurfacePayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint for the Enderman Terror mod.
 * Registers the network payloads and the server tick and shutdown handlers of the managers.
 */
public class MideFenMod implements ModInitializer {
    public static final String MOD_ID = "midefen";
    /**
     * A single logger, named after MOD_ID, shared across the mod.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModSounds.init();

        // Payload types must be registered before any server code sends them. MideFenGoal sends
        // the shake, darkness and enderman scream payloads during its ticks.
        PayloadTypeRegistry.playS2C().register(ScreamShakePayload.ID, ScreamShakePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ScreamDarknessPayload.ID, ScreamDarknessPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EndermanGrabPayload.ID, EndermanGrabPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EndermanScreamPayload.ID, EndermanScreamPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpiderSurfacePayload.ID, SpiderSurfacePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DrownedGrabPayload.ID, DrownedGrabPayload.CODEC);

        // Handlers on the same event run in registration order, so the managers tick in the order
        // listed here.
        ServerTickEvents.END_SERVER_TICK.register(EndermanGrabManager::tick);
        // The managers' tick and clear are static, so clearing on stop keeps state from one server
        // run from carrying into the next run in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> EndermanGrabManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(ZombieSwarmManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ZombieSwarmManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(DrownedSwarmManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> DrownedSwarmManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(DrownedGrabManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> DrownedGrabManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(BiteSlowManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> BiteSlowManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(WolfPackManager::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> WolfPackManager.clear());

        ServerTickEvents.END_SERVER_TICK.register(SpiderWebManager::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> SpiderWebManager.clear());

        LOGGER.info("[MideFen] loaded - don't stare too long.");
    }
}
