package slg.iKstruuh.me.general;

import org.bukkit.entity.Player;

/**
 * Links a player to the Config.Inventory entry being edited; only the item is read back.
 */
public class Editor {

	private Player p;
	private String item;
	
	//item is the Config.Inventory entry being edited
	public Editor(Player p, String item) {
		this.p = p;
		this.item = item;
	}
	
	public String getItem() {
		return item;
	}
}
