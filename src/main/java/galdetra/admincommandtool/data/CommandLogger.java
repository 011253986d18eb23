/*
 * Sends commands through the local player's connection and records each one, with a leading slash,
 * in a shared in-memory log capped at 100 entries.
 */
package galdetra.admincommandtool.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public class CommandLogger {
    private static final int MAX_LOG_SIZE = 100;
    private static final List<String> commandLog = new ArrayList<>();

    public static void sendCommand(String command) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.connection.sendCommand(command);
            // Nothing is sent or logged when there is no player.
            log("/" + command);
        }
    }

    public static void log(String command) {
        // Once the log is full, the oldest entry is dropped, so the log keeps only the most recent
        // 100.
        if (commandLog.size() >= MAX_LOG_SIZE) {
            commandLog.remove(0);
        }
        commandLog.add(command);
    }

    public static List<String> getLog() {
        // Callers get the live list, so later logging and clearing show up in it.
        return commandLog;
    }

    public static void clearLog() {
        commandLog.clear();
    }
}
