// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    /**
     * Defaults are only written into missing keys on save when copyDefaults is on. Reads never
     * fall back to them, unlike Bukkit, where get and the typed getters return the default for a
     * missing path.
     */
    private final ConfigurationSection defaults = new ConfigurationSection();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** The file's values; empty when it is missing or broken. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // left empty, as the server does
        }
        return config;
    }

    /** Reads the reader to its end and closes it, as the server does. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            // left empty, as the server does
        }
        return config;
    }

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    private void load(Reader reader) throws InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("the top level is not a map");
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        if (data != null) {
            ((Map<?, ?>) data).forEach((key, value) -> set(String.valueOf(key), value));
        }
    }

    @Override
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            for (String key : defaults.getKeys(true)) {
                if (!contains(key)) {
                    set(key, defaults.get(key));
                }
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(dumperOptions).dump(toMap());
        if (options.header != null) {
            text = "# " + options.header.replace("\n", "\n# ") + "\n" + text;
        }
        File folder = file.getAbsoluteFile().getParentFile();
        folder.mkdirs();
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }
}
