// Stand-in for the game server's API: a client asks for the server list entry.
package org.bukkit.event.server;

public class ServerListPingEvent
{
  public String motd;
  
  public ServerListPingEvent(String motd)
  {
    this.motd = motd;
  }
  
  public void setMotd(String motd)
  {
    this.motd = motd;
  }
}
