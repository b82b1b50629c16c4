/*
 * Handles the admin command, which can set or delete another player's PIN, open the config
 * inventory, or reload the plugin files. Player senders need the AdminCommands permission first.
 * The subcommand is chosen by argument count and first word, and any other input prints the usage
 * lines. A PIN is stored through SQL when SQL.isEnabled(config) is true. Otherwise its name and
 * hashed pass go under "Players.<uuid>" in the players file, which is saved at once. Every path
 * returns true, so Bukkit never prints its own usage text.
 */
package slg.iKstruuh.me.commands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.inventories.ConfigInv;
import slg.iKstruuh.me.mysql.SQL;

public class Admin implements CommandExecutor
{
	
	private Main plugin;
	
	public Admin(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		FileConfiguration config = this.plugin.getConfig();
		FileConfiguration messages = this.plugin.getMessages();
		FileConfiguration players = this.plugin.getPlayers();
		
		if(sender instanceof Player)
		{
			// Only Player senders are checked here, so the console and other non-player senders
			// reach every subcommand without a permission test.
			if(!sender.hasPermission(config.getString("Config.Permissions.AdminCommands")))
			{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Texts.NoPermission")));
				return true;
			}
		}
		
		if(args.length == 3 && args[0].equalsIgnoreCase("setpin"))
		{
			String name = args[1];
			String PIN = args[2];
			// The required length comes from the config, and the same error text, with
			// %passlength% filled in, serves both the numeric check and the length check.
			int length = LoginListener.getPassLength(config.getString("Config.Pass-length"));
			String setpinerror = ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Command.setpin-error").replace("%passlength%", "" + length));
			
			try
			{
				// The parsed value is thrown away: this only rejects input that is not an integer.
				// With a length of 4, "12a4" fails here, "123" fails the length check below, and
				// "1234" passes both.
				Integer.parseInt(PIN);
			}
			catch(Exception ex)
			{
				sender.sendMessage(setpinerror);
				return true;
			}
			
			if(!(PIN.length() == length)) {sender.sendMessage(setpinerror); return true;}
			
			// Looking up by name gives a UUID even for a player who is offline, and that UUID is
			// the storage key in both modes.
			OfflinePlayer player = Bukkit.getOfflinePlayer(name);

			if(SQL.isEnabled(config))
			{
				// Only the hash from LoginListener.getHash is stored; the plain PIN appears again
				// only in the confirmation message.
				SQL.registerPass(player.getUniqueId(), player.getName(), LoginListener.getHash(PIN), this.plugin);
			}
			else
			{
				players.set("Players." + player.getUniqueId() + ".name", player.getName());
				players.set("Players." + player.getUniqueId() + ".pass", LoginListener.getHash(PIN));
				this.plugin.savePlayers();
			}
			
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Command.setpin").replace("%player%", player.getName()).replace("%PIN%", PIN)));
			return true;
		}
		
		if(args.length == 2 && args[0].equalsIgnoreCase("resetpin"))
		{
			String name = args[1];
			OfflinePlayer player = Bukkit.getOfflinePlayer(name);
			
			if(SQL.isEnabled(config))
			{
				// SQL mode has no no-pin check here, so the pin-deleted message follows the reset
				// call.
				SQL.resetPass(player.getUniqueId(), this.plugin);
			}
			else
			{
				if(!players.contains("Players." + player.getUniqueId() + ".pass"))
				{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Command.no-pin")));
					return true;
				}
				
				// Nulling the whole "Players.<uuid>" section removes both name and pass, so the
				// join listeners treat the player as unregistered and offer the register
				// inventory.
				players.set("Players." + player.getUniqueId(), null);
				this.plugin.savePlayers();
			}
			
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Command.pin-deleted").replace("%player%", player.getName())));
			return true;
		}
		
		if(args.length == 1)
		{
			// Opening an inventory needs a Player, so "config" from the console falls through to
			// the usage lines.
			if(args[0].equalsIgnoreCase("config") && sender instanceof Player)
			{
				Player player = (Player) sender;
				ConfigInv.openConfigInv(player, config, messages, this.plugin);
				return true;
			}
			
			if(args[0].equalsIgnoreCase("reload"))
			{
				this.plugin.reloadConfig();
				this.plugin.reloadMessages();
				this.plugin.reloadPlayers();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Command.reload")));
				return true;
			}
		}
		
		// Reached for every other argument count or word, including setpin or resetpin with the
		// wrong number of arguments.
		List<String> list = messages.getStringList("Messages.Command.usage");
		
		for(String line: list)
        {
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
        }
		
		return true;
	}
}
