/*
 * Turns an ItemStack array into Base64 text and back through Bukkit's object streams, so items can
 * be kept as strings in a config. The format is the array length as an int, then each item as an
 * object, and both methods must keep that order.
 */
package slg.iKstruuh.me.managers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class Serializer
{
	
	public static String itemStackArrayToBase64(ItemStack[] items)
	{
		try
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
			// The count comes first so the reader can size its array; null slots are written as
			// null and read back as null.
			dataOutput.writeInt(items.length);
			for(ItemStack item : items)
			{
				dataOutput.writeObject(item);
			}
			// Closing flushes the object stream; taking the bytes before this could lose its
			// buffered tail.
			dataOutput.close();
			return Base64.getEncoder().encodeToString(outputStream.toByteArray());
		}
		catch(IOException ex)
		{
			throw new IllegalStateException("Unable to save item stacks.", ex);
		}
	}
	
	//Throws IOException for any value that is not Base64 of an item array, such as a plain material name
	public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException
	{
		try(BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data))))
		{
			ItemStack[] items = new ItemStack[dataInput.readInt()];
			for(int i = 0; i < items.length; i++)
			{
				items[i] = (ItemStack) dataInput.readObject();
			}
			return items;
		}
		catch(ClassNotFoundException | IllegalArgumentException | ClassCastException ex)
		{
			throw new IOException("Unable to decode item stacks.", ex);
		}
	}
}
