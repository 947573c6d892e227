// Stand-in for Minecraft's GoalSelector (class_1355): runs goals by priority and control, as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1355 {
    /** A goal with its priority and running state (the game's PrioritizedGoal). */
    public static final class Entry {
        public final int priority;
        public final class_1352 goal;
        private boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void start() {
            if (!running) {
                running = true;
                goal.method_6269();
            }
        }

        void stop() {
            if (running) {
                running = false;
                goal.method_6270();
            }
        }

        boolean canBeReplacedBy(Entry other) {
            return goal.method_6267() && other.priority < priority;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> goalsByControl = new EnumMap<>(class_1352.class_4134.class);

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
    }

    /** Removes the goals matching the predicate, stopping running ones first. */
    public void method_35113(Predicate<class_1352> predicate) {
        for (Entry e : new ArrayList<>(goals)) {
            if (predicate.test(e.goal)) e.stop();
        }
        goals.removeIf(e -> predicate.test(e.goal));
    }

    /** Full update: stop goals that cannot continue, start those that can (pre-empting weaker holders), tick. */
    public void method_6275() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.method_6266()) e.stop();
        }
        goalsByControl.values().removeIf(e -> !e.running);
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !goals.contains(e) || !canReplaceAll(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.method_6271()) {
                Entry old = goalsByControl.get(c);
                if (old != null) old.stop();
                goalsByControl.put(c, e);
            }
            e.start();
        }
        method_33274(true);
    }

    private boolean canReplaceAll(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) {
            Entry holder = goalsByControl.get(c);
            if (holder != null && holder.running && !holder.canBeReplacedBy(e)) return false;
        }
        return true;
    }

    /** Ticks running goals: all of them, or only those that run every tick. */
    public void method_33274(boolean tickAll) {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && (tickAll || e.goal.method_38846())) e.goal.method_6268();
        }
    }

    public List<Entry> getGoals() { return goals; }

    public List<class_1352> getRunningGoals() {
        List<class_1352> out = new ArrayList<>();
        for (Entry e : goals) if (e.running) out.add(e.goal);
        return out;
    }
}
