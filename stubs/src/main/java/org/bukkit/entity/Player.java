// Stand-in for the game server's API: a player with a name and the permissions it holds.
package org.bukkit.entity;

import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player
  implements CommandSender
{
  private final String name;
  private final List<String> permissions;
  
  public Player(String name, List<String> permissions)
  {
    this.name = name;
    this.permissions = permissions;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public boolean hasPermission(String permission)
  {
    return this.permissions.contains(permission);
  }
  
  public void sendMessage(String message)
  {
    Bukkit.getServer().print("[" + this.name + "] " + message);
  }
}
