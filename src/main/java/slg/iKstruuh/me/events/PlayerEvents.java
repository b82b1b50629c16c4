/*
 * Restricts any player for whom getRegisterPass returns non-null. It cancels their clicks outside
 * FastInv inventories, item drops, interactions, damage taken, chat, and commands not in
 * Config.Allowed-Commands. It can also snap them back to a stored location when they move.
 * Quitting clears that entry and any Editor for the player. Separately, on join, players with the
 * admin permission are told about a different plugin version when update notification is enabled.
 */
package slg.iKstruuh.me.events;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

import slg.iKstruuh.me.Main;
import slg.mrmicky.fastinv.FastInv;

public class PlayerEvents implements Listener
{
	
	private Main plugin;
	
	public PlayerEvents(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		FileConfiguration config = this.plugin.getConfig();
		Player player = e.getPlayer();
		
		// Boolean.valueOf is true only for the text "true", ignoring case, so a missing or
		// misspelled value turns notification off.
		if(player.hasPermission(config.getString("Config.Permissions.AdminCommands")) && Boolean.valueOf(config.getString("Config.Other.PluginUpdateNotify")))
		{
			this.plugin.updateChecker(version -> 
			{
				// Any difference counts, not only a newer one. For example, a local "1.2" against
				// a fetched "1.3" prints "(1.2 -> 1.3)".
				if(!plugin.getDescription().getVersion().equals(version))
				{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&lS&e&lECURITY &6&lL&e&lOGIN &7(" + plugin.getDescription().getVersion() + " -> " + version + ")"));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aThere is a new available version, download it from:"));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bhttps://www.spigotmc.org/resources/93612/"));
				}
			});
		}
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e)
	{	
		if(e.getWhoClicked() instanceof Player)
		{
			Player player = (Player) e.getWhoClicked();
			
			if(this.plugin.getRegisterPass(player) != null)
			{
				Inventory inv = e.getClickedInventory();
				
				// A null clicked inventory means the click landed outside any window, and it is
				// left alone.
				if(inv == null)
				{
					return;
				}
				
				// Clicks in FastInv-held inventories are not cancelled, so those inventories' own
				// handlers still receive them.
				if(inv.getHolder() instanceof FastInv)
				{
					return;
				}
				
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e)
	{
		Player player = e.getPlayer();
		
		if(this.plugin.getRegisterPass(player) != null)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		Player player = e.getPlayer();
		
		if(this.plugin.getRegisterPass(player) != null)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent e)
	{
		Player player = e.getPlayer();
		
		if(this.plugin.getRegisterPass(player) != null)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInteractAtEntity(PlayerInteractAtEntityEvent e)
	{
		Player player = e.getPlayer();
		
		if(this.plugin.getRegisterPass(player) != null)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e)
	{
		if(e.getEntity() instanceof Player)
		{
			Player player = (Player) e.getEntity();
			
			if(this.plugin.getRegisterPass(player) != null)
			{
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();
		
		// Both entries are cleared on quit, so a player who rejoins starts with no pending state
		// or open edit from an earlier session.
		this.plugin.deleteRegisterPass(p);
		this.plugin.removeEditor(p);
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e)
	{
		Player p = e.getPlayer();
		
		// This chat event may fire off the main thread, so getRegisterPass is read from that
		// thread here.
		if(this.plugin.getRegisterPass(p) != null)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e)
	{
		FileConfiguration config = this.plugin.getConfig();
		List<String> list = config.getStringList("Config.Allowed-Commands");
		// The first word keeps its slash, so "/login 1234" gives "/login". Entries in
		// Allowed-Commands must include the slash, they are matched ignoring case, and an empty
		// list blocks every command.
		String[] command = e.getMessage().split(" ");
		Player p = e.getPlayer();
		
		if(this.plugin.getRegisterPass(p) == null)
		{
			return;
		}
		
		boolean allowed = false;
		
		for(String cmd: list)
		{
			if(command[0].equalsIgnoreCase(cmd))
			{
				allowed = true;
			}
		}
		
		if(!allowed)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e)
	{
		FileConfiguration config = this.plugin.getConfig();
		Player p = e.getPlayer();
		
		if(this.plugin.getRegisterPass(p) == null)
		{
			return;
		}
		
		// When enabled, every move event sends the player back to the location stored with their
		// pending entry, so they cannot leave that spot until the entry is gone.
		if(Boolean.valueOf(config.getString("Config.Other.CancelPlayerMovement")))
		{
			p.teleport(this.plugin.getRegisterPass(p).getLocation());
		}
	}
}
