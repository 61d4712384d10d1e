// Stand-in for the game server's API: a config file's values over its defaults, kept as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration
{
  private final Map<String, Object> defaults;
  private final Map<String, Object> values = new LinkedHashMap<>();
  private boolean copyDefaults;
  
  public YamlConfiguration(InputStream defaults, File file)
  {
    this.defaults = new Yaml().load(defaults);
    try
    {
      if (file.exists())
      {
        this.values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
  
  public YamlConfiguration options()
  {
    return this;
  }
  
  public void copyDefaults(boolean copyDefaults)
  {
    this.copyDefaults = copyDefaults;
  }
  
  private Object get(String key)
  {
    // A dotted key is looked up as one top-level key here, unlike Bukkit, where dots lead into
    // nested sections.
    return this.values.getOrDefault(key, this.defaults.get(key));
  }
  
  public String getString(String key)
  {
    Object value = get(key);
    return value == null ? null : value.toString();
  }
  
  public boolean getBoolean(String key)
  {
    return Boolean.TRUE.equals(get(key));
  }
  
  /** Writes the values, merged into the defaults when copyDefaults is set. */
  public void save(File file)
  {
    Map<String, Object> all = new LinkedHashMap<>(this.copyDefaults ? this.defaults : Map.of());
    all.putAll(this.values);
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try
    {
      file.getParentFile().mkdirs();
      Files.writeString(file.toPath(), new Yaml(options).dump(all));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
