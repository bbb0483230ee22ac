/*
 * Caches parsed YAML configurations keyed by path string and wraps basic file operations for the
 * plugin. load first makes sure each name in MiraRa.FILES exists under the data folder, then
 * re-reads every path already in the cache. get loads and caches a file on first use, while
 * reloadFile, remove and save keep the cache in step with the disk. Errors are reported through
 * Messages instead of being thrown.
 */
package mirara.plugin.library;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;

public class YmlData {
	
	// Filename, YamlConfig
	private static HashMap<String, YamlConfiguration> CONFIGS = new HashMap<String, YamlConfiguration>();
	
	// True is all files loaded properly
	static boolean load() {
		boolean good = true;
		for (String key : MiraRa.FILES) {
			String path = MiraRa.PLUG.getDataFolder().getAbsolutePath() + File.separator + key;
			// A name containing a dot is treated as a file and anything else as a directory; the
			// same rule picks the error key.
			Messages.Keys msg = key.contains(".") ? Messages.Keys.FILE_CREATE_ERROR : Messages.Keys.DIR_CREATE_ERROR;
			if (!check(path)) {
				try {
					if (key.contains(".")) {MiraRa.PLUG.saveResource(key, true);} else {new File(path).mkdirs();}
					// Checked again because mkdirs can fail without throwing, leaving nothing at
					// the path.
					if (!check(path)) {
						new Messages(msg, new String[] {"{PATH}", path});
						good = false;
					}
				} catch (IllegalArgumentException e) {
					new Messages(msg, new String[] {"{PATH}", path});
					good = false;
				}
			}
		}
		// Reload files in CONFIGS to keep updated
		HashMap<String, YamlConfiguration> map = (HashMap<String, YamlConfiguration>) CONFIGS.clone();
		map.forEach((name, config) -> {
			if (new File(name).exists()) {
				CONFIGS.put(name, loadFile(name));
			} else {
				// A cached path whose file is gone keeps its old config in the cache; only an
				// error is reported.
				new Messages(Messages.Keys.FILE_LOAD_ERROR, new String[] {"{PATH}", name});
			}
		});
		return good;
	}

	/* File stuff */
	
	static YamlConfiguration get(String name) {
		// Keys are the exact string passed, so a relative and an absolute path to the same file
		// are cached separately.
		if (CONFIGS.containsKey(name)) {
			return CONFIGS.get(name);
		} else {
			// Returns null without reporting when the file is missing, so callers must check for
			// null.
			if (!check(name)) {return null;}
			CONFIGS.put(name, loadFile(name));
			return CONFIGS.get(name);
		}
	}
	
	// Checks if a file has been created yet
	static boolean check(String name) {
		return new File(name).exists();
	}

	
	// Creates the file or directory if it does not exist yet
	static boolean create(String name) {
		File file = new File(name);
			if (check(name)) {
				return true;
			}
			// createNewFile does not create missing parent directories; the resulting IOException
			// is reported and the method returns false.
			if (name.contains(".")) {
				try {
					return file.createNewFile();
				} catch (IOException e) {
					new Messages(Messages.Keys.FILE_CREATE_ERROR, new String[] {"{PATH}", name});
					return false;
				}
			} else {
				// The result of mkdirs is ignored and existence is re-checked instead.
				file.mkdirs();
				return check(name);
			}
	}
	
	// Deletes file
	static boolean delete(String name) {
		if (new File(name).delete()) {
			return true;
		} else {
			new Messages(Messages.Keys.FILE_DELETE_ERROR, new String[] {"{PATH}", name});
			return false;
		}
	}
	
	// Copies file
	static boolean copy(String pathFrom, String pathTo) {
		Path from = new File(pathFrom).toPath();
		Path to = new File(pathTo).toPath();
		if (!check(pathFrom)) {
			new Messages(Messages.Keys.FILE_COPY_ERROR, new String[] {"{PATH}", from.toString()});
			return false;
		}
		try {
			// With no copy options, an existing target makes this throw, which is reported as a
			// copy error naming the source.
			Files.copy(from, to);
		} catch (IOException e) {
			new Messages(Messages.Keys.FILE_COPY_ERROR, new String[] {"{PATH}", from.toString()});
			return false;
		}
		return true;
	}
	
	/* Loads a file from disk, or returns null if it is missing */
	
	private static YamlConfiguration loadFile(String name) {
		File file = new File(name);
		if (file.exists()) {
			return YamlConfiguration.loadConfiguration(file);
		}
		new Messages(Messages.Keys.FILE_LOAD_ERROR, new String[] {"{PATH}", file.getAbsolutePath()});
		return null;
	}
	
	static boolean reloadFile(String name) {
		File file = new File(name);
		if (!file.exists()) {
			new Messages(Messages.Keys.FILE_LOAD_ERROR, new String[] {"{PATH}", file.getAbsolutePath()});
			return false;
		} else {
			CONFIGS.put(name, loadFile(name));
			return true;
		}
	}
	
	static void remove(String path) {
		if (CONFIGS.containsKey(path)) {
			CONFIGS.remove(path);
		}
	}

	
	/* Writes a config to its file and updates the cached copy */
	
	static void save(YamlConfiguration config, String name) {
		// Only an existing cache entry is replaced; saving a path not yet cached writes the file
		// without caching it.
		if (CONFIGS.containsKey(name)) {
			CONFIGS.replace(name, config);
		}
		File file = new File(name);
		try {
			config.save(file);
		} catch (IOException | ConcurrentModificationException e) {
			new Messages(Messages.Keys.FILE_SAVE_ERROR, new String[] {"{PATH}", file.getAbsolutePath()});
		}
	}
	
}
