package galdetra.admincommandtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EffectTest {
    @TempDir Path dir;

    @Test
    void gridFillsTheIdAndGiveEffectSendsIt() throws Exception {
        List<String> printed = new Game(dir).run("/act", "click Effects", "screen", "click speed", "fill Amplifier = 1",
            "click Give Effect", "click instant_health", "click Give Effect", "screen");
        assertEquals(List.of("instant_damage", "instant_health", "night_vision", "regeneration", "saturation", "slowness",
                "speed", "strength"),
            printed.stream().filter(l -> l.matches("\\[text] \\d+,\\d+ #D1CED4 [a-z_]+")).map(l -> l.substring(l.lastIndexOf(' ') + 1))
                .distinct().toList());
        assertEquals(List.of("[server] /effect give @p minecraft:speed 30 1", "[server] /effect give @p minecraft:instant_health 600 1"),
            Game.only("[server]", printed));
        assertTrue(printed.contains("[field] 308,38 Effect ID = minecraft:instant_health"));
    }

    @Test
    void clearEffects() throws Exception {
        assertEquals(List.of("[server] /effect clear @p", "[server] /effect clear @p minecraft:speed"),
            Game.only("[server]", new Game(dir).run("/act", "click Effects", "click speed", "click Clear Effects",
                "click Clear Single Effect")));
    }

    @Test
    void potionsCarryTheEffect() throws Exception {
        List<String> sent = Game.only("[server]", new Game(dir).run("/act", "click Effects", "click speed", "fill Amplifier = 1",
            "click Give Potion", "click Give Splash Potion", "click Give Lingering Potion", "click Give Tipped Arrow"));
        assertEquals(List.of("potion", "splash_potion", "lingering_potion", "tipped_arrow").stream()
            .map(item -> "[server] /give @p minecraft:" + item + "[minecraft:potion_contents={custom_effects:[{id:\"minecraft:speed\","
                + "duration:600,amplifier:1}]}] 1").toList(), sent);
    }

    @Test
    void aNumberThatIsNotOneSendsNothing() throws Exception {
        assertEquals(List.of("[server] /give @p minecraft:tipped_arrow[minecraft:potion_contents={custom_effects:[{id:\"minecraft:speed\","
                + "duration:600,amplifier:0}]}] 2"),
            Game.only("[server]", new Game(dir).run("/act", "click Effects", "click speed", "fill Duration (s) = 3s", "click Give Effect",
                "click Give Potion", "fill Duration (s) = 30", "fill Amplifier = x", "click Give Splash Potion", "fill Amplifier = 0",
                "fill Count = two", "click Give Lingering Potion", "fill Count = 2", "click Give Tipped Arrow")));
    }

    @Test
    void anIdTheGameCannotParseIsSentAsTyped() throws Exception {
        assertEquals(List.of("[server] /effect give @p minecraft:Speed 30 0"),
            Game.only("[server]", new Game(dir).run("/act", "click Effects", "fill Effect ID = Speed", "click Give Effect")));
    }
}
