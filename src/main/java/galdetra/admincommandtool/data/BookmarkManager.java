/*
 * Keeps bookmarks as a pretty-printed JSON list, one file per world or server, in the config
 * directory. The file name comes from getCurrentWorldId. Loading returns the stored list. Saving
 * and deleting each re-read the file, change the list in memory and rewrite the whole file. A file
 * that exists but cannot be parsed is never overwritten.
 */
package galdetra.admincommandtool.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

public class BookmarkManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * ensureDir creates this directory before each read or write. If creation fails, the error is
     * only printed and the later file access fails in turn.
     */
    private static final Path BOOKMARKS_DIR = FabricLoader.getInstance().getConfigDir().resolve("admincommandtool").resolve("bookmarks");

    private static Path ensureDir() {
        try {
            Files.createDirectories(BOOKMARKS_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BOOKMARKS_DIR;
    }

    /**
     * A server address such as "host:25565" becomes "host_25565". A singleplayer world name gets
     * an "sp_" prefix after the same character replacement. When neither applies, or the world
     * name is null or empty, "singleplayer" is used.
     */
    public static String getCurrentWorldId() {
        Minecraft mc = Minecraft.getInstance();
        ServerData serverData = mc.getCurrentServer();
        if (serverData != null) {
            // Multiplayer: use the server address, keeping only filename-safe characters
            return serverData.ip.replaceAll("[^a-zA-Z0-9._-]", "_");
        } else if (mc.getSingleplayerServer() != null) {
            // Singleplayer: use World Name
            String name = mc.getSingleplayerServer().getWorldData().getLevelName();
            if (name != null && !name.isEmpty()) {
                return "sp_" + name.replaceAll("[^a-zA-Z0-9._-]", "_");
            }
        }
        return "singleplayer";
    }

    public static List<Bookmark> loadBookmarks() {
        String worldId = getCurrentWorldId();
        List<Bookmark> bookmarks = readBookmarks(ensureDir().resolve(worldId + ".json"));
        // An unreadable file shows as an empty list here but is left on disk untouched.
        return bookmarks != null ? bookmarks : new ArrayList<>();
    }

    /**
     * A missing file gives an empty list; a file that exists but can't be read gives null, so that
     * a save or delete leaves it as it is instead of overwriting it.
     */
    private static List<Bookmark> readBookmarks(Path file) {
        if (!Files.exists(file)) {
            return new ArrayList<>();
        }

        try (FileReader reader = new FileReader(file.toFile())) {
            // Gson returns null for an empty file, which is read as an empty list.
            List<Bookmark> bookmarks = GSON.fromJson(reader, new TypeToken<List<Bookmark>>() {}.getType());
            return bookmarks != null ? bookmarks : new ArrayList<>();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveBookmark(Bookmark bookmark) {
        String worldId = getCurrentWorldId();
        Path file = ensureDir().resolve(worldId + ".json");
        
        List<Bookmark> bookmarks = readBookmarks(file);
        // Skipping the write keeps an unparseable file from being replaced by a list holding only
        // this bookmark.
        if (bookmarks == null) return;
        // Replace any bookmark with the same title
        bookmarks.removeIf(b -> b.getTitle().equals(bookmark.getTitle()));
        bookmarks.add(bookmark);
        
        writeBookmarks(file, bookmarks);
    }

    public static void deleteBookmark(String title) {
        String worldId = getCurrentWorldId();
        Path file = ensureDir().resolve(worldId + ".json");
        
        List<Bookmark> bookmarks = readBookmarks(file);
        if (bookmarks == null) return;
        bookmarks.removeIf(b -> b.getTitle().equals(title));
        
        writeBookmarks(file, bookmarks);
    }

    /**
     * FileWriter truncates the file before writing. A write error is only printed, so the caller
     * cannot tell that the save failed.
     */
    private static void writeBookmarks(Path file, List<Bookmark> bookmarks) {
        try (FileWriter writer = new FileWriter(file.toFile())) {
            GSON.toJson(bookmarks, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
