// Stand-in for the game server's API: a command that a plug-in declares.
package org.bukkit.command;

public class Command
{
}
