// Stand-in for Minecraft: runs a mob's goals; a running goal holds its flags against goals of higher priority numbers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            running = false;
            goal.m_8041_();
        }
    }

    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    public void tick() {
        for (Wrapped w : goals) {
            if (w.running && !w.goal.m_8045_()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.running);
        for (Wrapped w : goals) {
            // A lower priority number takes a flag from any running holder; Minecraft's selector
            // also requires that holder to be interruptible.
            if (w.running || !w.goal.getFlags().stream().allMatch(f -> !lockedFlags.containsKey(f) || lockedFlags.get(f).priority > w.priority)
                    || !w.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : w.goal.getFlags()) {
                Wrapped old = lockedFlags.put(flag, w);
                if (old != null && old.running) old.stop();
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (Wrapped w : goals) {
            if (w.running) w.goal.m_8037_();
        }
    }
}
