// Stand-in for Minecraft's Item (class_1792): a named item with a use time (drinking, charging).
package net.minecraft;

public class class_1792 {
    private final String name;
    private final int maxUseTime;

    public class_1792(String name, int maxUseTime) {
        this.name = name;
        this.maxUseTime = maxUseTime;
    }

    public int method_7881(class_1799 stack, class_1309 user) { return maxUseTime; }

    @Override
    public String toString() { return name; }
}
