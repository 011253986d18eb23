package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttributesTest {
    @TempDir Path dir;

    @Test
    void editListsValuesAndSetsABase() throws Exception {
        List<String> printed = new Game(dir).run("/act", "click Edit", "screen", "fill \"\" 6 = 30", "click Set 6",
            "fill \"\" 6 =", "key 42", "click Set 6");
        assertTrue(printed.containsAll(List.of("[text] 30,124 #D1CED4 Max Health", "[field] 102,120  = 20",
            "[text] 23,140 #D1CED4 Movement Speed", "[field] 102,136  = 0.1")));
        assertEquals(List.of("[server] /attribute @p minecraft:max_health base set 30"), Game.only("[server]", printed));
    }

    @Test
    void resetAllSetsEveryPlayerAttributeToItsDefault() throws Exception {
        List<String> printed = new Game(dir).run("/act", "click Reset All");
        assertEquals(List.of("armor base set 0", "armor_toughness base set 0", "attack_damage base set 1",
                "attack_speed base set 4", "luck base set 0", "max_health base set 20", "movement_speed base set 0.1",
                "scale base set 1").stream().map(s -> "[server] /attribute @p minecraft:" + s).toList(),
            Game.only("[server]", printed));
        assertEquals(List.of("[chat] All attributes reset to defaults"), Game.only("[chat]", printed));
    }
}
