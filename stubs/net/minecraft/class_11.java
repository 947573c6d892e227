// Stand-in for Minecraft's Path (class_11): the nodes of a ground route and whether it reaches its target.
package net.minecraft;

import java.util.List;

public class class_11 {
    private final List<class_2338> nodes;
    private final boolean reachesTarget;

    public class_11(List<class_2338> nodes, class_2338 target, boolean reachesTarget) {
        this.nodes = nodes;
        this.reachesTarget = reachesTarget;
    }

    public boolean method_21655() { return reachesTarget; }
    public int method_38() { return nodes.size(); }
}
