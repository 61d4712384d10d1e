/*
 * Tests the maintenance plug-in end to end. Each test may write a config.yml under a temporary
 * folder, builds a Server that loads and enables the plug-in named in plugin.yml, then feeds it
 * console lines through run and compares the exact text printed. A line "login Name perm..." adds
 * a player holding the listed permissions. "Name /cmd" runs a command as that player, and "ping"
 * gives the server list text. Expected strings keep the § colour codes, the "[Name] " that
 * Player.sendMessage prepends and the newline that Server.print appends. start must run before
 * run, which uses the server it stores.
 */
package com.mivoza.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives Core through the stand-in server with console lines, as a user types them. */
class CoreTest
{
  /**
   * Prefix the plug-in puts before its messages under the default config; expected replies are
   * built from it.
   */
  static final String P = "§8[§cMaintenance§8] ";
  /**
   * Text each joined player receives when Alice switches maintenance on or off; it appears once
   * per receiver.
   */
  static final String ON = P + "§2Alice§a enabled the Maintenance.\n";
  static final String OFF = P + "§2Alice§a disabled the Maintenance.\n";
  @TempDir
  Path dir;
  Server server;
  
  /** Starts the server over a config.yml holding config, if given. */
  void start(String config) throws Exception
  {
    // With null no file is written, so the plug-in starts from its bundled defaults;
    // enableWritesEveryDefault checks that enabling then writes them all out.
    if (config != null)
    {
      Files.createDirectories(config().getParent());
      Files.writeString(config(), config);
    }
    // Calling start again replaces the server, so one test can try two configs; players who logged
    // in on the earlier server are not carried over.
    this.server = new Server(this.dir.toFile());
  }
  
  Path config()
  {
    return this.dir.resolve("plugins/Maintenance/config.yml");
  }
  
  /** Gives back what the last line printed. */
  String run(String... lines) throws Exception
  {
    String out = "";
    for (String line : lines)
    {
      // Server.handle clears its buffer for each line, so only the last line's output is kept and
      // earlier lines only set things up.
      out = this.server.handle(line);
    }
    return out;
  }
  
  @Test
  void enableWritesEveryDefault() throws Exception
  {
    start(null);
    Yaml yaml = new Yaml();
    // Compares parsed YAML maps rather than text, so the key order and formatting of the saved
    // file don't matter.
    assertEquals(yaml.<Object>load(getClass().getResourceAsStream("/config.yml")), yaml.load(Files.readString(config())));
  }
  
  @Test
  void hintHelpAndNoReply() throws Exception
  {
    start(null);
    assertEquals("[Alice] " + P + "§cPlease use §4/maintenance help §cfor Help.\n", run("login Alice", "Alice /maintenance"));
    assertEquals("[Alice] " + P + "§aPage §21 §a/ §21\n[Alice] " + P + "§a/maintenance switch §2Changes the Mode\n[Alice] " + P + "§a/maintenance reload §2Reloads the Config\n", run("Alice /maintenance help"));
    // An unknown subcommand, and a command typed at the console with no player, both give no
    // output at all.
    assertEquals("", run("Alice /maintenance unknown"));
    assertEquals("", run("maintenance switch"));
    // With maintenance off, the ping keeps the server's own motd.
    assertEquals("A plain server\n", run("ping"));
  }
  
  @Test
  void switchWithBroadcastAndRefusal() throws Exception
  {
    start(null);
    run("login Alice maintenance.switch", "login Bob");
    assertEquals("[Bob] " + P + "§aYou don't have Permissions for that Command.\n", run("Bob /maintenance switch"));
    assertEquals("A plain server\n", run("ping"));
    // Alice gets a personal confirmation first, then the broadcast reaches every joined player in
    // join order.
    assertEquals("[Alice] " + P + "§aYou enabled the Maintenance.\n[Alice] " + ON + "[Bob] " + ON, run("Alice /maintenance switch"));
    assertEquals("[Alice] " + P + "§aYou disabled the Maintenance.\n[Alice] " + OFF + "[Bob] " + OFF, run("Alice /maintenance switch"));
  }
  
  @Test
  void switchWithoutBroadcast() throws Exception
  {
    // Only Broadcast is set; every other setting comes from the bundled defaults.
    start("Broadcast: false\n");
    assertEquals("[Alice] " + P + "§aYou enabled the Maintenance.\n", run("login Alice maintenance.switch", "Alice /maintenance switch"));
  }
  
  @Test
  void reloadRereadsConfig() throws Exception
  {
    start(null);
    run("login Alice maintenance.reload maintenance.switch", "login Bob", "Alice /maintenance switch");
    // Editing the file has no effect until reload, so Bob's refusal below still carries the old
    // prefix.
    Files.writeString(config(), "Prefix: '&6New '\nLanguage: german\n");
    assertEquals("[Bob] " + P + "§aYou don't have Permissions for that Command.\n", run("Bob /maintenance reload"));
    assertEquals("[Alice] §6New §aYou reloaded the Config.\n", run("Alice /maintenance reload"));
    assertEquals("[Alice] §6New §cBitte benutze §4/maintenance help §cfür mehr Hilfe.\n", run("Alice /maintenance"));
    // Maintenance stays on across the reload, so the ping now shows the maintenance text.
    assertEquals("§cMaintenance\n§7We will be back soon.\n", run("ping"));
  }
  
  @Test
  void germanAndFallbackLanguages() throws Exception
  {
    start("Language: german\n");
    assertEquals("[Alice] " + P + "§aDu hast die Wartungen aktiviert.\n[Alice] " + P + "§2Alice§a hat die Wartungen aktiviert.\n", run("login Alice maintenance.switch", "Alice /maintenance switch"));
    start("Language: french\n");
    // An unrecognised language falls back to the English messages.
    assertEquals("[Alice] " + P + "§aYou enabled the Maintenance.\n[Alice] " + ON, run("login Alice maintenance.switch", "Alice /maintenance switch"));
  }
  
  @Test
  void loginRefusedDuringMaintenanceWithoutBypass() throws Exception
  {
    start(null);
    run("login Alice maintenance.switch", "Alice /maintenance switch");
    assertEquals("Carol was refused: §cThe server is in maintenance. Please come back later.\n", run("login Carol"));
    // Holding maintenance.bypass lets Dave in, while Carol, without it, is refused with the kick
    // text.
    assertEquals("Dave joined\n", run("login Dave maintenance.bypass"));
    run("Alice /maintenance switch");
    assertEquals("Carol joined\n", run("login Carol"));
  }
}
