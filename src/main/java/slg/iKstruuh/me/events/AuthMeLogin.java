/*
 * Reacts to the imported LoginEvent. Players with the Plugin permission are shown the login
 * inventory if a PIN is already stored in SQL or in the players file, and the register inventory
 * otherwise. Players without that permission are left untouched.
 */
package slg.iKstruuh.me.events;

import fr.xephi.authme.events.LoginEvent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.mysql.SQL;

public class AuthMeLogin implements Listener
{
	
	private Main plugin;
	
	public AuthMeLogin(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onAuthMeLogin(LoginEvent e)
	{
		FileConfiguration config = this.plugin.getConfig();
		FileConfiguration players = this.plugin.getPlayers();
		Player p = e.getPlayer();
		
		if(p.hasPermission(config.getString("Config.Permissions.Plugin")))
		{
			// The storage mode decides which store is checked, so a PIN kept only in the other
			// store counts as missing.
			if(SQL.isEnabled(config))
			{
				if(SQL.playerExists(p.getUniqueId(), this.plugin))
				{
					LoginListener.createLoginInv(p, this.plugin);
				}
				else
				{
					LoginListener.createRegisterInv(p, this.plugin);
				}
			}
			else
			{
				if(players.contains("Players." + p.getUniqueId() + ".pass"))
				{
					LoginListener.createLoginInv(p, this.plugin);
				}
				else
				{
					LoginListener.createRegisterInv(p, this.plugin);
				}
			}
		}
	}
	
}
