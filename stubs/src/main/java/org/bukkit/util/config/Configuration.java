// Stand-in for the Bukkit server API: a YAML configuration file, read and written by SnakeYAML.
package org.bukkit.util.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
    private final File file;
    private Map<String, Object> root = new LinkedHashMap<>();

    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Object> read = new Yaml().load(reader);
            root = read == null ? new LinkedHashMap<>() : read;
        } catch (IOException e) {
            root = new LinkedHashMap<>();
        }
    }

    public List<String> getKeys() {
        return new ArrayList<>(root.keySet());
    }

    /**
     * Only a top-level key is looked up here, whereas Bukkit's Configuration also follows dotted
     * paths into nested maps.
     */
    public Object getProperty(String path) {
        return root.get(path);
    }

    public void setProperty(String path, Object value) {
        root.put(path, value);
    }

    public boolean save() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
