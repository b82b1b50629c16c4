/*
 * Schedules, per player, a delayed kick for one who has not finished the PIN step in time.
 */
package slg.iKstruuh.me.managers;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.RegisterPass;

public class Timeout
{
	
	private Main plugin;
	
	public Timeout(Main plugin)
	{
		this.plugin = plugin;
	}
	
	//Kicks the player if the same register pass is still there after Config.Other.LoginTimeout seconds
	public void loginTimer(Player p)
	{
		RegisterPass pass = this.plugin.getRegisterPass(p);
		// Seconds become ticks at 20 a second, so a LoginTimeout of 30 waits 600 ticks.
		long seconds = this.plugin.getConfig().getInt("Config.Other.LoginTimeout");
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable()
		{
			@Override
			public void run()
			{
				// Compares by identity: a pass that was removed or replaced since scheduling stops
				// the kick.
				if(plugin.getRegisterPass(p) == pass)
				{
					plugin.deleteRegisterPass(p);
					p.kickPlayer(ChatColor.translateAlternateColorCodes('&', plugin.getMessages().getString("Messages.Kicks.TimeoutKick").replace("%player%", p.getName())));
				}
			}
		}, seconds * 20L);
	}
}
