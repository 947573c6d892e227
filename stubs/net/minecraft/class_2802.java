// Stand-in for Minecraft's ChunkManager (class_2802): chunks within a square around chunk 0,0 are loaded.
package net.minecraft;

public class class_2802 {
    /** Loaded chunks: |chunkX| <= radius and |chunkZ| <= radius. Tests may change it. */
    public int radius = 32;

    public boolean method_12123(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= radius && Math.abs(chunkZ) <= radius;
    }
}
