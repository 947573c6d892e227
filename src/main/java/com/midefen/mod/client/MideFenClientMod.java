/*
 * Client entrypoint that registers one global receiver per server payload; each receiver only
 * copies the payload's fields into a static client state holder, which applies its own timing,
 * easing or eviction.
 */
package com.midefen.mod.client;

import com.midefen.mod.network.DrownedGrabPayload;
import com.midefen.mod.network.EndermanGrabPayload;
import com.midefen.mod.network.EndermanScreamPayload;
import com.midefen.mod.network.ScreamDarknessPayload;
import com.midefen.mod.network.ScreamShakePayload;
import com.midefen.mod.network.SpiderSurfacePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client entrypoint: registers receivers that store the state pushed by the server's payloads
 * (screen shake, sky darkness, scream pose, enderman and drowned grabs, spider surface).
 */
public class MideFenClientMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ScreamShakePayload.ID,
                (payload, context) -> ClientScreamShakeState.refresh(payload.intensity()));

        // The darkness holder clamps to 0-1 and eases toward the value, while shake is stored raw.
        ClientPlayNetworking.registerGlobalReceiver(ScreamDarknessPayload.ID,
                (payload, context) -> ClientSkyDarknessState.refresh(payload.darkness()));

        ClientPlayNetworking.registerGlobalReceiver(EndermanScreamPayload.ID,
                (payload, context) -> ClientEndermanScreamState.refresh(payload.endermanId(), payload.progress()));

        // Each grab payload restarts the enderman's animation from zero reach.
        ClientPlayNetworking.registerGlobalReceiver(EndermanGrabPayload.ID,
                (payload, context) -> ClientGrabState.start(
                        payload.endermanId(), payload.victimId(), payload.ticks()));

        // Ticks of zero or less is a release that cuts the hold short instead of starting a new
        // grab.
        ClientPlayNetworking.registerGlobalReceiver(DrownedGrabPayload.ID,
                (payload, context) -> ClientDrownedGrabState.update(payload.drownedId(), payload.ticks()));

        // Unknown normal indices are dropped, and a floor normal for a spider with no entry
        // creates nothing.
        ClientPlayNetworking.registerGlobalReceiver(SpiderSurfacePayload.ID, (payload, context) -> {
            ClientSpiderSurface.set(payload.spiderId(), payload.normal(),
                    payload.hx(), payload.hy(), payload.hz());
        });
    }
}
