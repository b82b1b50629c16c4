/*
 * Finishes an in-game icon edit. When a player with an active Editor types "/afinish", the item in
 * their hand is Base64-serialized into "Config.Inventory.<item>.item" and the config is saved. The
 * editor is then removed and the config inventory reopens shortly after. For players without an
 * editor the command passes through untouched.
 */
package slg.iKstruuh.me.events;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.Editor;
import slg.iKstruuh.me.inventories.ConfigInv;
import slg.iKstruuh.me.managers.Serializer;

public class EditorEvents implements Listener
{
	
	private Main plugin;
	
	public EditorEvents(Main plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onEditor(PlayerCommandPreprocessEvent e)
	{
		if(e.getMessage().equalsIgnoreCase("/afinish"))
		{
			FileConfiguration config = this.plugin.getConfig();
			FileConfiguration messages = this.plugin.getMessages();
			Player player = e.getPlayer();
			
			Editor editor = this.plugin.getEditor(player);
			
			if(editor != null)
			{
				// The command is cancelled only while an editor exists, so "/afinish" stays free
				// for other uses otherwise.
				e.setCancelled(true);
				
				String item = editor.getItem();
				
				// With an empty hand the editor is kept, so the player can hold an item and run
				// "/afinish" again.
				if(player.getItemInHand() == null || player.getItemInHand().getType() == Material.AIR) 
				{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Inventories.Config-item-error"))); 
					return;
				}
				
				// The item is wrapped in a one-element array because the serializer works on
				// arrays.
				ItemStack[] icon = {player.getItemInHand()};
				
				config.set("Config.Inventory." + item + ".item", Serializer.itemStackArrayToBase64(icon));
				this.plugin.saveConfig();
				this.plugin.removeEditor(player);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Inventories.Config-item-changed")));
				
				// The inventory reopens three server ticks later on the main thread, rather than
				// from inside the command event.
				Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() 
		        {
		            @Override
		            public void run() 
		            {
		            	ConfigInv.openConfigInv(player, config, messages, plugin);
		            }
		        }, 3L);
			}
		}
	}
}
