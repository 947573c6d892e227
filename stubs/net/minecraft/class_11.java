// Stand-in for Minecraft's Path (class_11): the nodes of a ground route and whether it reaches its target.
package net.minecraft;

import java.util.List;

public class class_11 {
    private final List<class_2338> nodes;
    private final class_2338 target;
    private final boolean reachesTarget;
    private int currentIndex;

    public class_11(List<class_2338> nodes, class_2338 target, boolean reachesTarget) {
        this.nodes = nodes;
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    public boolean method_21655() { return reachesTarget; }
    public int method_38() { return nodes.size(); }
    public class_2338 method_48() { return target; }
    public boolean method_46() { return currentIndex >= nodes.size(); }
    public int method_39() { return currentIndex; }
    public void method_42(int index) { currentIndex = index; }
    public class_2338 method_31032(int index) { return nodes.get(index); }
    public class_2338 method_45() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    public List<class_2338> nodes() { return nodes; }
}
