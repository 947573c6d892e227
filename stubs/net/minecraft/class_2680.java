// Stand-in for Minecraft's BlockState (class_2680): the state of one block (no properties).
package net.minecraft;

public class class_2680 {
    public final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.collides ? class_265.FULL_CUBE : class_265.EMPTY;
    }

    /**
     * Gives one flag per block whatever the side; the game checks the shape of the given side.
     */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
        return block.fullSquare;
    }

    public class_3610 method_26227() {
        return block.fluid;
    }

    @Override
    public String toString() {
        return "Block{" + block.name + "}";
    }
}
