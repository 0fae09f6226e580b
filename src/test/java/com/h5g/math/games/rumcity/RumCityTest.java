package com.h5g.math.games.rumcity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.h5g.math.SlotEngine;
import host.GameServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Spins, the pick bonus, free spins and the report, through RumCity as the game server stand-in
// loads and calls it
class RumCityTest {

    /**
     * Each test loads a fresh engine, so one test's random draws never carry into another.
     */
    private static SlotEngine loadShipped() throws Exception {
        return GameServer.load(RumCity.class.getName(), Path.of("src/main/resources/rumcity.json"));
    }

    /**
     * The exact string holds only because the gaffe fixes every stop and replacement.
     */
    @Test
    void gaffeSpinShowsItsStopsReplacementWindowAndLineWins() throws Exception {
        // Middle row A A A A(blank to A) K: four of A on line 0 pays 20 a line, bet 2 a line
        assertEquals("{\"spins\":[{\"stops\":[2,6,4,0,3],\"replacement\":[6,6,6,4,6],"
                        + "\"visibleWindow\":[[6,4,1],[1,4,0],[3,4,2],[4,4,4],[5,2,4]],"
                        + "\"outcomes\":[{\"line\":0,\"winningType\":4,\"count\":4,\"creditsValue\":40}],"
                        + "\"isBonus\":false}]}",
                GameServer.spin(loadShipped(), Files.readString(Path.of("stubs/requests/gaffe.json"))));
    }

    @Test
    void forcedBoxPicksFreeSpinsThatArePlayedOnTheBonusReels() throws Exception {
        SlotEngine engine = loadShipped();
        JsonArray spins = JsonParser.parseString(GameServer.spin(engine,
                Files.readString(Path.of("stubs/requests/forced-bonus.json")))).getAsJsonObject().getAsJsonArray("spins");
        // The pick is taken to be the spin's last outcome.
        JsonObject pick = lastOutcome(spins.get(0).getAsJsonObject());
        JsonArray choices = pick.getAsJsonArray("choices");
        // A RUM box three reels wide draws 3 cells a reel and picks 3; forced picks take free spins
        assertEquals(9, choices.size());
        long credits = 0;
        int freeSpins = 0;
        for (JsonElement index : pick.getAsJsonArray("picks")) {
            int value = choices.get(index.getAsInt()).getAsInt();
            // Positive choices are credits, counted as value * 5; negative choices are free spins,
            // e.g. -3 is three spins.
            credits += value > 0 ? value * 5L : 0;
            freeSpins += value < 0 ? -value : 0;
        }
        assertEquals(credits, pick.get("creditsValue").getAsLong());
        assertEquals(freeSpins, pick.get("spinsValue").getAsInt());
        // FORCED_BONUS makes the first pick a free-spin value.
        assertTrue(choices.get(pick.getAsJsonArray("picks").get(0).getAsInt()).getAsInt() < 0);

        // One base spin plus one for each free spin won; this holds only if no free spin adds more
        // spins.
        assertEquals(1 + freeSpins, spins.size());
        for (int spin = 1; spin < spins.size(); spin++) {
            assertTrue(spins.get(spin).getAsJsonObject().get("isBonus").getAsBoolean());
        }
        // Fixed stops here rely on the request giving bonus stops for spin 0.
        assertEquals("[3,3,3,3,3]", spins.get(1).getAsJsonObject().get("stops").toString());
        // The second free spin is a full PARROT window: its box picks 5 credit values in order
        JsonObject bonusPick = lastOutcome(spins.get(2).getAsJsonObject());
        assertEquals("[0,1,2,3,4]", bonusPick.get("picks").toString());
        long bonusCredits = 0;
        for (int choice = 0; choice < 5; choice++) {
            bonusCredits += bonusPick.getAsJsonArray("choices").get(choice).getAsInt() * 5L;
        }
        assertEquals(bonusCredits, bonusPick.get("creditsValue").getAsLong());
    }

    @Test
    void boxThatWinsOnNoLineStartsNoPick() throws Exception {
        // RUM stacks on reels 1 to 3, but Q on reel 0 keeps every line from paying RUM
        String request = "{\"bet\":{\"linesPlayed\":5,\"betPerLine\":1},"
                + "\"gaffe\":{\"stops\":[0,0,0,0,0],\"replacement\":[6,1,1,1,5],\"option\":\"FORCED_BONUS\"}}";
        // outcomes is empty rather than absent: no line pays, so no pick follows.
        assertEquals("{\"spins\":[{\"stops\":[0,0,0,0,0],\"replacement\":[6,1,1,1,5],"
                        + "\"visibleWindow\":[[6,6,6],[1,1,1],[1,1,1],[1,1,1],[5,5,5]],\"outcomes\":[],\"isBonus\":false}]}",
                GameServer.spin(loadShipped(), request));
    }

    @Test
    void reportGivesExactLineProbabilities(@TempDir Path dir) throws Exception {
        // Each reel shows RUM or a blank; the blank's RUM schema perturbs into WILD or RUM half each.
        // Base: WILD 1/4, RUM 3/4 a reel, so five WILD is 1/1024 and five RUM the rest. Free spins
        // use the schema unperturbed: always five RUM.
        Path gameData = dir.resolve("small.json");
        Files.writeString(gameData, "{\"symbols\":[\"WILD\",\"RUM\",\"BLANK\"],\"blankSymbolIndex\":2,"
                + "\"numberOfStops\":1,\"maxOfAKind\":5,"
                + "\"reelStrips\":[[1,2],[1,2],[1,2],[1,2],[1,2]],\"bonusReelStrips\":[[1,2],[1,2],[1,2],[1,2],[1,2]],"
                + "\"pays\":[[0,0,0,0,100],[0,0,1,2,3],[0,0,0,0,0]],\"schemas\":[[1,1,1,1,1]],"
                + "\"schemaWeights\":[1],\"bonusSchemaWeights\":[1],\"perturbs\":[[[1,1,1]],[[1,2,2]],[[0,0,1]]],"
                + "\"majorSymbols\":[1],\"minMajorBoxWidth\":3}");
        String report = GameServer.load(RumCity.class.getName(), gameData).calculate();
        // startsWith: the base table must be the report's first section.
        assertTrue(report.startsWith("BASE LINES HIT PROBABILITIES:\n"
                + "0\t0.0\t0.0\t0.0\t0.0\t9.765625E-4\n"
                + "1\t0.0\t0.0\t0.0\t0.0\t0.9990234375\n"
                + "2\t0.0\t0.0\t0.0\t0.0\t0.0\n"), report);
        assertTrue(report.contains("BONUS LINES HIT PROBABILITIES:\n"
                + "0\t0.0\t0.0\t0.0\t0.0\t0.0\n"
                + "1\t0.0\t0.0\t0.0\t0.0\t1.0\n"), report);
        // Only the heading and the start of schema 0 are checked, not the trigger values.
        assertTrue(report.contains("BASE PICK TRIGGER PROBABILITIES BY SCHEMA / BOX WIDTH:\n0\t"), report);
        assertTrue(report.contains("BONUS PICK TRIGGER PROBABILITIES BY SCHEMA / BOX WIDTH:\n0\t"), report);
    }

    @Test
    void reportJoinsBothMixedConnectionsBeforeABoxOnce(@TempDir Path dir) throws Exception {
        // Blanks on reels 2 to 4 make a RUM box half the time each: 1/8. Of the 9 stop pairs of
        // reels 0 and 1, 7 hold a RUM next to a RUM and 2 hold RUM next to blank and blank next to
        // RUM, each blank RUM half the time: 1/8 * (7 + 2 * 3/4) / 9 = 17/144.
        Path gameData = dir.resolve("mixed.json");
        Files.writeString(gameData, "{\"symbols\":[\"WILD\",\"RUM\",\"A\",\"BLANK\"],\"blankSymbolIndex\":3,"
                + "\"numberOfStops\":3,\"maxOfAKind\":5,"
                + "\"reelStrips\":[[1,2,3],[3,2,1],[3],[3],[3]],\"bonusReelStrips\":[[1,2,3],[3,2,1],[3],[3],[3]],"
                + "\"pays\":[[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0],[0,0,0,0,0]],\"schemas\":[[1,1,1,1,1]],"
                + "\"schemaWeights\":[1],\"bonusSchemaWeights\":[1],"
                + "\"perturbs\":[[[1,1,1,1]],[[0,1,2,2]],[[0,0,1,1]],[[0,0,0,1]]],"
                + "\"majorSymbols\":[1],\"minMajorBoxWidth\":3}");
        String report = GameServer.load(RumCity.class.getName(), gameData).calculate();
        // Compared as text, so the double prints as Java prints it. Widths 4 and 5 are 0.0, since
        // reels 0 and 1 always show A in some row.
        assertTrue(report.contains("BASE PICK TRIGGER PROBABILITIES BY SCHEMA / BOX WIDTH:\n0\t"
                + 17.0 / 144 + "\t0.0\t0.0\n"), report);
    }

    private static JsonObject lastOutcome(JsonObject spin) {
        // Assumes the pick is added after the spin's line wins.
        JsonArray outcomes = spin.getAsJsonArray("outcomes");
        return outcomes.get(outcomes.size() - 1).getAsJsonObject();
    }
}
