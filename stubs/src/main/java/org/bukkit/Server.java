// Stand-in for the game server: loads the plug-in that plugin.yml names and takes console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
  public String motd = "A plain server";
  final Map<String, Player> players = new LinkedHashMap<>();
  private final List<Listener> listeners = new ArrayList<>();
  private final Map<String, Object> commands;
  private final JavaPlugin plugin;
  private final StringBuilder out = new StringBuilder();
  
  /** Loads the plug-in with its data folder at folder/plugins/NAME and enables it. */
  @SuppressWarnings("unchecked")
  public Server(File folder) throws Exception
  {
    Bukkit.server = this;
    Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    this.commands = (Map<String, Object>) description.get("commands");
    this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
    this.plugin.init(this, new File(folder, "plugins/" + description.get("name")));
    this.plugin.onEnable();
  }
  
  /**
   * Gives back the server itself, unlike Bukkit, where getPluginManager returns a separate
   * PluginManager.
   */
  public Server getPluginManager()
  {
    // The one plug-in is managed by the server itself.
    return this;
  }
  
  /**
   * The plugin argument is ignored here, unlike Bukkit, which ties each registered listener to its
   * plug-in.
   */
  public void registerEvents(Listener listener, JavaPlugin plugin)
  {
    this.listeners.add(listener);
  }
  
  private <T> T fire(T event) throws Exception
  {
    for (Listener listener : this.listeners)
    {
      for (Method method : listener.getClass().getMethods())
      {
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
        {
          method.invoke(listener, event);
        }
      }
    }
    return event;
  }
  
  public void print(String line)
  {
    this.out.append(line).append('\n');
  }
  
  private void dispatch(CommandSender sender, String label, String[] args)
  {
    if (this.commands.containsKey(label.toLowerCase()))
    {
      // A new blank Command is passed and a false result sends nothing, unlike Bukkit, which hands
      // onCommand the declared command and sends its usage text on false.
      this.plugin.onCommand(sender, new Command(), label, args);
    }
    else
    {
      print("Unknown command.");
    }
  }
  
  /** Handles one console line and gives back what it printed. */
  public String handle(String line) throws Exception
  {
    this.out.setLength(0);
    String[] words = line.trim().split(" +");
    if (words[0].equals("login"))
    {
      Player player = new Player(words[1], List.of(words).subList(2, words.length));
      PlayerLoginEvent event = fire(new PlayerLoginEvent(player));
      if (event.result == PlayerLoginEvent.Result.ALLOWED)
      {
        this.players.put(words[1], player);
        print(words[1] + " joined");
      }
      else
      {
        print(words[1] + " was refused: " + event.message);
      }
    }
    else if (words[0].equals("ping"))
    {
      print(fire(new ServerListPingEvent(this.motd)).motd);
    }
    else if (words.length > 1 && words[1].startsWith("/") && this.players.containsKey(words[0]))
    {
      dispatch(this.players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
    }
    else
    {
      dispatch(this::print, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
    return this.out.toString();
  }
  
  public static void main(String[] args) throws Exception
  {
    Server server = new Server(new File("."));
    Scanner in = new Scanner(System.in);
    while (in.hasNextLine())
    {
      System.out.print(server.handle(in.nextLine()));
    }
  }
}
