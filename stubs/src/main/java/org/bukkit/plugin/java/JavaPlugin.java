// Stand-in for the game server's API: the base of a plug-in, with its config in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin
{
  private Server server;
  private File configFile;
  private YamlConfiguration config;
  
  public final void init(Server server, File dataFolder)
  {
    this.server = server;
    this.configFile = new File(dataFolder, "config.yml");
  }
  
  public void onEnable()
  {
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    return false;
  }
  
  public Server getServer()
  {
    return this.server;
  }
  
  public YamlConfiguration getConfig()
  {
    if (this.config == null)
    {
      reloadConfig();
    }
    return this.config;
  }
  
  /** Rereads config.yml from disk over the defaults bundled as config.yml in the plug-in. */
  public void reloadConfig()
  {
    this.config = new YamlConfiguration(getClass().getResourceAsStream("/config.yml"), this.configFile);
  }
  
  public void saveConfig()
  {
    getConfig().save(this.configFile);
  }
}
