package galdetra.admincommandtool.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import galdetra.admincommandtool.data.CommandLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side repeat command processor.
 *
 * Conditions - Any combination of condition(s) can be used together:
 *   - player-only:   fires when {player} joins the server
 *   - time-only:     fires when the world clock reaches {time}
 *   - player + time: fires only when BOTH conditions are true at once
 *   - no condition:  fires every interval until stopped (or repeat limit)
 *
 * Limited repeats (repeat count > 0) are removed after N runs.
 * A timer with a condition re-arms instead and waits for its conditions again.
 * A player-conditioned timer also re-arms when that player leaves.
 * Stopping a timer does not fire any conditions.
 */
public class RepeatProcessor {

    /**
     * One timer keyed by title; armed means waiting for its conditions, not counting down.
     */
    private static class RepeatTask {
        final String command;
        final int intervalTicks;
        int remainingTicks;
        final int maxExecutions;
        int executionCount;
        boolean armed;
        final String playerCondition;  // "" = no player condition
        final String timeCondition;    // "" = no time condition

        RepeatTask(String command, int intervalTicks, int maxExecutions,
                   boolean armed, String playerCondition, String timeCondition) {
            this.command = command;
            this.intervalTicks = intervalTicks;
            // The first run comes one full interval after start or activation, not immediately.
            this.remainingTicks = intervalTicks;
            this.maxExecutions = maxExecutions;
            this.executionCount = 0;
            this.armed = armed;
            // Null conditions become empty strings so the has*Condition checks never see null.
            this.playerCondition = playerCondition != null ? playerCondition : "";
            this.timeCondition   = timeCondition   != null ? timeCondition   : "";
        }

        boolean hasPlayerCondition() { return !playerCondition.isEmpty(); }
        boolean hasTimeCondition()   { return !timeCondition.isEmpty(); }
        boolean hasAnyCondition()    { return hasPlayerCondition() || hasTimeCondition(); }
    }

    /**
     * Static and unsynchronized, so all calls are expected on the client thread; a second timer
     * with the same title replaces the first.
     */
    private static final Map<String, RepeatTask> tasks = new HashMap<>();
    /**
     * Player names seen on the previous tick, used to detect joins and leaves by set difference.
     */
    private static final Set<String> previousPlayers = new HashSet<>();

    // Add repeat tasks
    /** Start a regular interval timer (no conditions). */
    public static void start(String title, String command, int intervalSeconds, int repeatCount) {
        if (intervalSeconds <= 0) return;
        // Seconds to game ticks at 20 ticks per second, e.g. 30 s gives 600 ticks; very large
        // values overflow int.
        int intervalTicks = intervalSeconds * 20;
        // A repeatCount of 0 or less never hits the limit check below, so the timer runs until
        // stopped.
        RepeatTask task = new RepeatTask(command, intervalTicks, repeatCount, false, "", "");
        tasks.put(title, task);
    }

    /** Arm a conditional timer. Any combination of {player} and {time} may be provided. */
    public static void arm(String title, String command, int intervalSeconds, int repeatCount,
                           String playerCondition, String timeCondition) {
        if (intervalSeconds <= 0) return;
        int intervalTicks = intervalSeconds * 20;
        RepeatTask task = new RepeatTask(command, intervalTicks, repeatCount, true,
                playerCondition, timeCondition);
        tasks.put(title, task);
    }

    /** Stop a timer. Does NOT fire any deferred conditions. */
    public static void stop(String title) {
        tasks.remove(title);
    }

    // --- Query methods ---
    public static boolean isActive(String title) {
        RepeatTask task = tasks.get(title);
        return task != null && !task.armed;
    }

    public static boolean isArmed(String title) {
        RepeatTask task = tasks.get(title);
        return task != null && task.armed;
    }

    public static int getExecutionCount(String title) {
        RepeatTask task = tasks.get(title);
        return task != null ? task.executionCount : 0;
    }

    public static int getMaxExecutions(String title) {
        RepeatTask task = tasks.get(title);
        return task != null ? task.maxExecutions : 0;
    }

    // Process repeat commands
    public static void stopAll() {
        // Clearing the player snapshot means every online player counts as joined on the next
        // tick.
        tasks.clear();
        previousPlayers.clear();
    }

    public static void processQueue() {
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null) {
            // Without a player the snapshot is dropped, so on rejoin everyone online counts as a
            // fresh join and player-only timers can fire.
            previousPlayers.clear();
            return;
        }

        // Build the current player set (including self)
        Set<String> currentPlayers = new HashSet<>();
        // The local player is always included, so a condition naming yourself can be met even
        // without a suggestion provider.
        currentPlayers.add(localPlayer.getName().getString());

        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) {
            ClientSuggestionProvider suggestionProvider = connection.getSuggestionsProvider();
            if (suggestionProvider != null) {
                currentPlayers.addAll(suggestionProvider.getOnlinePlayerNames());
            }
        }

        // Diff vs. last tick to detect joins and leaves
        Set<String> joined = new HashSet<>(currentPlayers);
        joined.removeAll(previousPlayers);
        Set<String> left = new HashSet<>(previousPlayers);
        left.removeAll(currentPlayers);

        // Phase 1: Activate armed tasks whose conditions are met
        for (Map.Entry<String, RepeatTask> entry : tasks.entrySet()) {
            RepeatTask task = entry.getValue();
            if (!task.armed) continue;

            boolean playerSatisfied;
            boolean timeSatisfied;

            if (task.hasPlayerCondition() && !task.hasTimeCondition()) {
                // player-only: Trigger when the player joins the server
                playerSatisfied = joined.contains(task.playerCondition);
                timeSatisfied   = true;
            } else if (task.hasPlayerCondition() && task.hasTimeCondition()) {
                // combined: both must be true at the same time
                playerSatisfied = currentPlayers.contains(task.playerCondition);
                timeSatisfied   = doesTimeMatch(task);
            } else {
                // time-only or unconditional armed
                playerSatisfied = true;
                // An armed timer with no conditions (arm called with both empty) activates on the
                // first tick.
                timeSatisfied   = !task.hasTimeCondition() || doesTimeMatch(task);
            }

            if (playerSatisfied && timeSatisfied) {
                task.armed = false;
            }
        }

        // Phase 2: Arming timers or looping repeat commands
        tasks.entrySet().removeIf(entry -> {
            RepeatTask task = entry.getValue();

            // The player a running task waits on left: re-arm until they join again
            if (!task.armed && task.hasPlayerCondition() && left.contains(task.playerCondition)) {
                task.armed = true;
                task.executionCount = 0;
                task.remainingTicks = task.intervalTicks;
                return false;
            }

            if (task.armed) return false; // Armed waiting - keep task alive

            // Normal interval repeat timer
            task.remainingTicks--;
            if (task.remainingTicks <= 0) {
                CommandLogger.sendCommand(task.command);
                task.executionCount++;

                // Reached only when maxExecutions is positive; conditional timers return to
                // waiting instead of being removed.
                if (task.maxExecutions > 0 && task.executionCount >= task.maxExecutions) {
                    // If the task has a condition, re-arm it for future condition firings
                    if (task.hasAnyCondition()) {
                        task.armed = true;
                        task.executionCount = 0;
                        task.remainingTicks = task.intervalTicks;
                        return false;
                    }
                    return true; // Final execution
                }

                task.remainingTicks = task.intervalTicks; // Reset interval timer
            }
            return false;
        });

        // Update player snapshot
        previousPlayers.clear();
        previousPlayers.addAll(currentPlayers);
    }

    /** Returns true if the current overworld day time is within a ±2 tick window of this timer's own time target. */
    private static boolean doesTimeMatch(RepeatTask task) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return false;
        // Overworld time modulo 24000 gives the tick within the day, 0 to 23999.
        long dayTime = level.getOverworldClockTime() % 24000L;
        int targetTick = parseInt(task.timeCondition, -1);
        // The ±2 tick window tolerates missed ticks but does not wrap: a target of 0 does not
        // match a day time of 23999. Non-numeric or negative targets never match.
        return targetTick >= 0 && Math.abs(dayTime - targetTick) <= 2;
    }

    /** True if any armed task with a time condition exists. */
    public static boolean isTimeArmed() {
        for (RepeatTask task : tasks.values()) {
            if (task.armed && task.hasTimeCondition()) return true;
        }
        return false;
    }

    private static int parseInt(String s, int def) {
        // Returns def for unparseable input; a null string would throw rather than use the
        // default.
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }
}
