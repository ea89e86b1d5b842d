import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the asset res/save.data, the new role's template: FileSaveStorage.loadSave copies it to
 * thesesave.data when no save exists, and PlayerLoginHandler takes its "player" map, sets the
 * scene, position, name, gold and money, and loads the role from it (Player.loadData).
 * The file is a java.util.Map written by ObjectOutputStream, the form FileSaveStorage reads and
 * writes; a role with no mercenaries has no "mercenaryN" entries.
 *
 * Run from the project root (Java 11+ runs a single source file):
 *   java src/main/savedata/MakeSaveData.java src/main/assets/res/save.data
 */
public class MakeSaveData {
	public static void main(String[] args) throws Exception {
		Map player = new HashMap();
		// The id under which PlayerManager keeps the online player: RequestHandler looks the
		// player up by SessionHolder.getServiceId(), which is 1.
		player.put("id", 1);
		// The value is stored as a Short. Serialization keeps the boxed type, so a reader casting
		// to Short would fail on an Integer.
		player.put("level", (short) 1);
		// Player.loadData reads the time of the last leave; a saved role always has it.
		player.put("leaveTime", new Timestamp(0));
		Map save = new HashMap();
		save.put("player", player);
		// args[0] is the output path, and any file already there is overwritten.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0]))) {
			out.writeObject(save);
		}
	}
}
