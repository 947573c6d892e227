// Stand-in for Minecraft's SimpleParticleType (class_2400): a particle with no options, named.
package net.minecraft;

public final class class_2400 implements class_2394 {
    private final String name;

    public class_2400(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
