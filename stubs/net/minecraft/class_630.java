// Stand-in for Minecraft's ModelPart (class_630): a part's rotation and length scale, no geometry.
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public float field_37939 = 1.0F;

    public void reset() {
        field_3654 = field_3675 = field_3674 = 0.0F;
        field_37939 = 1.0F;
    }
}
