// Stand-in for the game server that loads the slot engines: not the real server, only its part in
// starting an engine. It reads the engine class named by its first argument from the JSON game data
// of its second, calls initializeEngine(), then prints calculate() for "calculate", or, for each
// request file after "spin", reads an EngineRequest and prints the EngineResponse as JSON.
package host;

import com.google.gson.Gson;
import com.h5g.math.EngineRequest;
import com.h5g.math.SlotEngine;

import java.nio.file.Files;
import java.nio.file.Path;

public class GameServer {

    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws Exception {
        SlotEngine engine = load(args[0], Path.of(args[1]));
        if (args[2].equals("calculate")) {
            System.out.print(engine.calculate());
        } else if (args[2].equals("spin")) {
            for (int i = 3; i < args.length; i++) {
                System.out.println(spin(engine, Files.readString(Path.of(args[i]))));
            }
        } else {
            throw new IllegalArgumentException("Expected calculate or spin, got " + args[2]);
        }
    }

    public static SlotEngine load(String engineClass, Path gameData) throws Exception {
        SlotEngine engine = (SlotEngine)GSON.fromJson(Files.readString(gameData), Class.forName(engineClass));
        engine.initializeEngine();
        return engine;
    }

    public static String spin(SlotEngine engine, String request) {
        return GSON.toJson(engine.doSpin(GSON.fromJson(request, EngineRequest.class)));
    }
}
