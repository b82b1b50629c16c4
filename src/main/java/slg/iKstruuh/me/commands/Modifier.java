/*
 * Opens the PIN modify inventory for a player who already has a PIN. It is reached either through
 * the registered command or by typing exactly the configured alias, which the listener intercepts.
 * Both paths run the same checks in the same order: first the ModifyCommand permission, then
 * whether a PIN exists in SQL or in the players file. A player with no stored PIN gets no message
 * at all.
 */
package slg.iKstruuh.me.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.mysql.SQL;

public class Modifier implements CommandExecutor, Listener
{
	
	private Main plugin;
	
	public Modifier(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Non-player senders are ignored without a reply, because the modify inventory can only be
		// shown to a player.
		if(!(sender instanceof Player)) return true;
		Player p = (Player) sender;
		FileConfiguration config = this.plugin.getConfig();
		FileConfiguration messages = this.plugin.getMessages();
		FileConfiguration players = this.plugin.getPlayers();
		
		if(!p.hasPermission(config.getString("Config.Permissions.ModifyCommand")))
		{
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Texts.NoPermission")));
			return true;
		}
		
		// When SQL is enabled this returns whether or not the player exists, so the players file
		// is never consulted in SQL mode.
		if(SQL.isEnabled(config))
		{
			if(SQL.playerExists(p.getUniqueId(), this.plugin)) LoginListener.createModifyInv(p, this.plugin);
			return true;
		}
		
		if(players.contains("Players." + p.getUniqueId() + ".pass")) LoginListener.createModifyInv(p, this.plugin);
		return true;
	}	
	
	@EventHandler
	public void pinModifyAlias(PlayerCommandPreprocessEvent e)
	{
		FileConfiguration config = this.plugin.getConfig();
		FileConfiguration messages = this.plugin.getMessages();
		FileConfiguration players = this.plugin.getPlayers();
		Player p = e.getPlayer();
		
		// The whole message is compared, ignoring case, and it includes the leading slash. The
		// configured alias must therefore contain the slash, and any extra arguments after it stop
		// the match.
		if(e.getMessage().equalsIgnoreCase(config.getString("Config.PinmodifyAlias")))
		{
			// Cancelling comes before the permission check, so the alias never reaches normal
			// command handling even when the player is refused.
			e.setCancelled(true);
			
			if(!p.hasPermission(config.getString("Config.Permissions.ModifyCommand")))
			{
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Texts.NoPermission")));
				return;
			}
			
			if(SQL.isEnabled(config))
			{
				if(SQL.playerExists(p.getUniqueId(), this.plugin)) LoginListener.createModifyInv(p, this.plugin);
				return;
			}
			
			if(players.contains("Players." + p.getUniqueId() + ".pass")) LoginListener.createModifyInv(p, this.plugin);
			return;
		}
	}
}
