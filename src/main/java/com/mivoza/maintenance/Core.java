/*
 * Runs a server plugin that keeps an in-memory maintenance flag, lets permitted players toggle it
 * or reload settings with the maintenance command, and applies the flag to server-list pings and
 * logins. onEnable loads the configuration into fields through initConfig and then registers this
 * same object as its event listener, so the command handler and both event handlers share one set
 * of fields. The flag starts false on each enable and is never written to the configuration, so
 * every restart begins with maintenance off. Reloading refreshes the language and texts but leaves
 * the flag as it is.
 */
package com.mivoza.maintenance;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Core
  extends JavaPlugin
  implements Listener
{
  /**
   * Written only by the switch subcommand and read by both event handlers; it lives only in
   * memory.
   */
  public boolean lockdown = false;
  public String language;
  public String mode;
  public boolean broadcast;
  public String prefix;
  public String kickMessage;
  public String motdLine1;
  public String motdLine2;
  
  public void onEnable()
  {
    initConfig("Startup");
    getServer().getPluginManager().registerEvents(this, this);
  }
  
  /**
   * Any mode other than Startup or Reload skips both branches and just re-reads the configuration
   * already held in memory. Startup copies the plugin's bundled defaults into the config and saves
   * it, so keys missing on disk gain their default values; Reload re-reads the file so edits made
   * while running take effect.
   */
  public void initConfig(String mode)
  {
    if (mode.equalsIgnoreCase("Startup"))
    {
      getConfig().options().copyDefaults(true);
      saveConfig();
    }
    else if (mode.equalsIgnoreCase("Reload"))
    {
      reloadConfig();
    }
    this.language = getConfig().getString("Language");
    this.mode = getConfig().getString("Mode");
    // getBoolean yields false when the key is absent, so broadcasting stays off unless configured.
    this.broadcast = getConfig().getBoolean("Broadcast");
    // Each ampersand becomes the section sign that Minecraft uses to mark formatting codes, so a
    // config value such as &cHello shows in red; the ampersand has no special meaning in the regex
    // replaceAll takes.
    this.prefix = getConfig().getString("Prefix").replaceAll("&", "§");
    this.kickMessage = getConfig().getString("KickMessage").replaceAll("&", "§");
    this.motdLine1 = getConfig().getString("Line1").replaceAll("&", "§");
    this.motdLine2 = getConfig().getString("Line2").replaceAll("&", "§");
  }
  
  /**
   * Only a Player sender gets any reply; any other sender, such as the console, gets nothing, yet
   * the method still returns true. The three language branches repeat the same dispatch on
   * args[0], and subcommands other than help, switch and reload get no reply.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if (sender instanceof Player)
    {
      Player p = (Player)sender;
      // The language is compared case-insensitively. Any value other than english or german
      // falls through to the English fallback below.
      if (this.language.equalsIgnoreCase("english"))
      {
        // Any label other than maintenance reaching this method gets no reply.
        if (label.equalsIgnoreCase("maintenance"))
        {
          if (args.length == 0)
          {
            // With no arguments the player only gets a hint pointing at the help subcommand.
            p.sendMessage(this.prefix + "§cPlease use §4/maintenance help §cfor Help.");
          }
          else if (args.length >= 1)
          {
            if (args[0].equalsIgnoreCase("help"))
            {
              p.sendMessage(this.prefix + ChatColor.GREEN + "Page " + ChatColor.DARK_GREEN + "1 " + ChatColor.GREEN + "/ " + ChatColor.DARK_GREEN + "1");
              p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance switch " + ChatColor.DARK_GREEN + "Changes the Mode");
              p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance reload " + ChatColor.DARK_GREEN + "Reloads the Config");
            }
            else if (args[0].equalsIgnoreCase("switch"))
            {
              // Permission is checked before the flag is touched, so a refused player leaves the
              // lockdown state unchanged.
              if (p.hasPermission("maintenance.switch"))
              {
                // Flips the flag: for example, true becomes false and the player sees the disabled
                // message.
                if (this.lockdown)
                {
                  this.lockdown = false;
                  p.sendMessage(this.prefix + ChatColor.GREEN + "You disabled the Maintenance.");
                  // When broadcasting is on, every online player also learns who changed the
                  // state.
                  if (this.broadcast) {
                    Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " disabled the Maintenance.");
                  }
                }
                else if (!this.lockdown)
                {
                  this.lockdown = true;
                  p.sendMessage(this.prefix + ChatColor.GREEN + "You enabled the Maintenance.");
                  if (this.broadcast) {
                    Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " enabled the Maintenance.");
                  }
                }
              }
              else
              {
                p.sendMessage(this.prefix + ChatColor.GREEN + "You don't have Permissions for that Command.");
              }
            }
            else if (args[0].equalsIgnoreCase("reload"))
            {
              if (p.hasPermission("maintenance.reload"))
              {
                // The reply on the next line is built after the reload, so it already uses a newly
                // configured prefix.
                initConfig("Reload");
                p.sendMessage(this.prefix + ChatColor.GREEN + "You reloaded the Config.");
              }
              else
              {
                p.sendMessage(this.prefix + ChatColor.GREEN + "You don't have Permissions for that Command.");
              }
            }
          }
        }
      }
      else if (this.language.equalsIgnoreCase("german"))
      {
        // Mirrors the English branch with German texts and the same permission nodes.
        if (label.equalsIgnoreCase("maintenance"))
        {
          if (args.length == 0)
          {
            p.sendMessage(this.prefix + "§cBitte benutze §4/maintenance help §cfür mehr Hilfe.");
          }
          else if (args.length >= 1)
          {
            if (args[0].equalsIgnoreCase("help"))
            {
              p.sendMessage(this.prefix + ChatColor.GREEN + "Seite " + ChatColor.DARK_GREEN + "1 " + ChatColor.GREEN + "/ " + ChatColor.DARK_GREEN + "1");
              p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance switch " + ChatColor.DARK_GREEN + "Ändert den Modus");
              p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance reload " + ChatColor.DARK_GREEN + "Ladet die Config neu");
            }
            else if (args[0].equalsIgnoreCase("switch"))
            {
              if (p.hasPermission("maintenance.switch"))
              {
                if (this.lockdown)
                {
                  this.lockdown = false;
                  p.sendMessage(this.prefix + ChatColor.GREEN + "Du hast die Wartungen deaktiviert.");
                  if (this.broadcast) {
                    Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " hat die Wartungen deaktiviert.");
                  }
                }
                else if (!this.lockdown)
                {
                  this.lockdown = true;
                  p.sendMessage(this.prefix + ChatColor.GREEN + "Du hast die Wartungen aktiviert.");
                  if (this.broadcast) {
                    Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " hat die Wartungen aktiviert.");
                  }
                }
              }
              else
              {
                p.sendMessage(this.prefix + ChatColor.GREEN + "Du hast keine Rechte auf diesen Befehl.");
              }
            }
            else if (args[0].equalsIgnoreCase("reload"))
            {
              if (p.hasPermission("maintenance.reload"))
              {
                initConfig("Reload");
                p.sendMessage(this.prefix + ChatColor.GREEN + "Du hast die Config neu geladen.");
              }
              else
              {
                p.sendMessage(this.prefix + ChatColor.GREEN + "Du hast keine Rechte auf diesen Befehl.");
              }
            }
          }
        }
      }
      else if (label.equalsIgnoreCase("maintenance"))
      {
        if (args.length == 0)
        {
          p.sendMessage(this.prefix + "§cPlease use §4/maintenance help §cfor Help.");
        }
        else if (args.length >= 1)
        {
          if (args[0].equalsIgnoreCase("help"))
          {
            p.sendMessage(this.prefix + ChatColor.GREEN + "Page " + ChatColor.DARK_GREEN + "1 " + ChatColor.GREEN + "/ " + ChatColor.DARK_GREEN + "1");
            p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance switch " + ChatColor.DARK_GREEN + "Changes the Mode");
            p.sendMessage(this.prefix + ChatColor.GREEN + "/maintenance reload " + ChatColor.DARK_GREEN + "Reloads the Config");
          }
          else if (args[0].equalsIgnoreCase("switch"))
          {
            if (p.hasPermission("maintenance.switch"))
            {
              if (this.lockdown)
              {
                this.lockdown = false;
                p.sendMessage(this.prefix + ChatColor.GREEN + "You disabled the Maintenance.");
                if (this.broadcast) {
                  Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " disabled the Maintenance.");
                }
              }
              else if (!this.lockdown)
              {
                this.lockdown = true;
                p.sendMessage(this.prefix + ChatColor.GREEN + "You enabled the Maintenance.");
                if (this.broadcast) {
                  Bukkit.broadcastMessage(this.prefix + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + " enabled the Maintenance.");
                }
              }
            }
            else
            {
              p.sendMessage(this.prefix + ChatColor.GREEN + "You don't have Permissions for that Command.");
            }
          }
          else if (args[0].equalsIgnoreCase("reload"))
          {
            if (p.hasPermission("maintenance.reload"))
            {
              initConfig("Reload");
              p.sendMessage(this.prefix + ChatColor.GREEN + "You reloaded the Config.");
            }
            else
            {
              p.sendMessage(this.prefix + ChatColor.GREEN + "You don't have Permissions for that Command.");
            }
          }
        }
      }
    }
    // Returning true for every path means Bukkit never shows the command's usage message, even for
    // unknown subcommands.
    return true;
  }
  
  @EventHandler
  public void serverPing(ServerListPingEvent event)
  {
    // Only during lockdown is the server-list text replaced; otherwise the event keeps the message
    // the server already set.
    if (this.lockdown) {
      // The newline splits the two configured lines onto the two rows the server list displays.
      event.setMotd(this.motdLine1 + "\n" + this.motdLine2);
    }
  }
  
  @EventHandler
  public void playerLogin(PlayerLoginEvent event)
  {
    Player p = event.getPlayer();
    // Players holding maintenance.bypass still join during lockdown; everyone else is refused at
    // login with the configured kick message, whose ampersand codes initConfig has already
    // converted.
    if (this.lockdown && !p.hasPermission("maintenance.bypass")) {
      event.disallow(PlayerLoginEvent.Result.KICK_OTHER, this.kickMessage);
    }
  }
}
