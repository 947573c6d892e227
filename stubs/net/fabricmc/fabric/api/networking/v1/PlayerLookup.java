// Stand-in for Fabric API's PlayerLookup: the players whose client tracks an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static Collection<class_3222> tracking(class_1297 entity) {
        return ((class_3218) entity.method_73183()).trackingPlayers(entity);
    }
}
