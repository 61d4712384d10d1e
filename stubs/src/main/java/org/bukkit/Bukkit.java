// Stand-in for the game server's API: static access to the running server.
package org.bukkit;

public class Bukkit
{
  static Server server;
  
  public static Server getServer()
  {
    return server;
  }
  
  public static void broadcastMessage(String message)
  {
    server.players.values().forEach(p -> p.sendMessage(message));
  }
}
