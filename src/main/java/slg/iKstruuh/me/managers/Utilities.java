package slg.iKstruuh.me.managers;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Utilities
{
	
	//An item of the named material, or STONE when the name is missing or unknown
	public static ItemStack createItem(String material)
	{
		try
		{
			// Trim and upper case let " paper " match PAPER; a null name throws and falls back to
			// STONE too.
			return new ItemStack(Material.valueOf(material.trim().toUpperCase()));
		}
		catch(Exception ex)
		{
			return new ItemStack(Material.STONE);
		}
	}
}
