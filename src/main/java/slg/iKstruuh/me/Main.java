/*
 * Bukkit plugin entry point: on enable it puts config.yml, messages.yml and players.yml in the
 * data folder, loads the last two, binds the security and pinmodify commands and registers the
 * listeners, picking the AuthMe login listener or the default one. It opens a MySQL connection
 * when config.yml enables it, and closes it on disable. The instance is the shared state that the
 * other classes reach through it: the two loaded YAML files, the connection, and each player's
 * register pass and editor, kept by UUID.
 */
package slg.iKstruuh.me;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import slg.iKstruuh.me.commands.Admin;
import slg.iKstruuh.me.commands.Modifier;
import slg.iKstruuh.me.events.AuthMeLogin;
import slg.iKstruuh.me.events.DefaultLogin;
import slg.iKstruuh.me.events.EditorEvents;
import slg.iKstruuh.me.events.PlayerEvents;
import slg.iKstruuh.me.general.Editor;
import slg.iKstruuh.me.general.RegisterPass;
import slg.iKstruuh.me.mysql.SQL;
import slg.mrmicky.fastinv.FastInvListener;

public class Main extends JavaPlugin
{
	
	private File messagesFile;
	private File playersFile;
	private FileConfiguration messages;
	private FileConfiguration players;
	/**
	 * Stays null when MySQL is disabled or the connection failed; each SQL helper then logs an
	 * error instead of working.
	 */
	private Connection connection;
	/**
	 * Keyed by UUID, so a player has at most one pass; adding another replaces the first.
	 */
	private Map<UUID, RegisterPass> registerPasses = new HashMap<>();
	private Map<UUID, Editor> editors = new HashMap<>();
	
	@Override
	public void onEnable()
	{
		this.messagesFile = new File(getDataFolder(), "messages.yml");
		this.playersFile = new File(getDataFolder(), "players.yml");
		saveDefaultConfig();
		// Checked first so an edited messages.yml is kept; saveResource with false would not
		// overwrite it, but it would log a warning.
		if(!this.messagesFile.exists()) saveResource("messages.yml", false);
		reloadMessages();
		// Players must be loaded before savePlayers, which saves this object; when players.yml is
		// missing the loaded configuration is empty, so the next line writes an empty file.
		reloadPlayers();
		if(!this.playersFile.exists()) savePlayers();
		
		// The same Modifier is both executor and listener, so whatever it keeps is seen by both.
		Modifier modifier = new Modifier(this);
		// getCommand gives null for a name that plugin.yml does not declare, so these names must
		// match it.
		getCommand("security").setExecutor(new Admin(this));
		getCommand("pinmodify").setExecutor(modifier);
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new FastInvListener(this), this);
		pm.registerEvents(new PlayerEvents(this), this);
		pm.registerEvents(new EditorEvents(this), this);
		pm.registerEvents(modifier, this);
		
		// AuthMe is looked up only here, so the login listener is fixed for the whole run.
		if(pm.isPluginEnabled("AuthMe"))
		{
			pm.registerEvents(new AuthMeLogin(this), this);
		}
		else
		{
			pm.registerEvents(new DefaultLogin(this), this);
		}
		
		if(SQL.isEnabled(getConfig())) this.connection = SQL.connect(this);
	}
	
	@Override
	public void onDisable()
	{
		SQL.disconnect(this);
	}
	
	public Connection getConnection()
	{
		return this.connection;
	}
	
	public FileConfiguration getMessages()
	{
		return this.messages;
	}
	
	public FileConfiguration getPlayers()
	{
		return this.players;
	}
	
	public void reloadMessages()
	{
		this.messages = YamlConfiguration.loadConfiguration(this.messagesFile);
	}
	
	public void reloadPlayers()
	{
		this.players = YamlConfiguration.loadConfiguration(this.playersFile);
	}
	
	public void savePlayers()
	{
		try
		{
			this.players.save(this.playersFile);
		}
		catch(IOException ex)
		{
			getLogger().severe("Could not save players.yml: " + ex.getMessage());
		}
	}
	
	public void addRegisterPass(RegisterPass pass)
	{
		this.registerPasses.put(pass.getPlayer().getUniqueId(), pass);
	}
	
	public RegisterPass getRegisterPass(Player player)
	{
		return this.registerPasses.get(player.getUniqueId());
	}
	
	public void deleteRegisterPass(Player player)
	{
		this.registerPasses.remove(player.getUniqueId());
	}
	
	public void addEditor(Player player, String item)
	{
		this.editors.put(player.getUniqueId(), new Editor(player, item));
	}
	
	public Editor getEditor(Player player)
	{
		return this.editors.get(player.getUniqueId());
	}
	
	public void removeEditor(Player player)
	{
		this.editors.remove(player.getUniqueId());
	}
	
	//Reads the newest version of the plugin's resource page, off the server thread
	public void updateChecker(Consumer<String> consumer)
	{
		// The consumer runs on the async thread, so it must not touch the Bukkit API without
		// scheduling back to the server thread; it gets only the first whitespace-separated token
		// of the reply, and on failure it is not called.
		Bukkit.getScheduler().runTaskAsynchronously(this, () ->
		{
			try(InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=93612").openStream(); Scanner scanner = new Scanner(inputStream))
			{
				if(scanner.hasNext()) consumer.accept(scanner.next());
			}
			catch(IOException ex)
			{
				getLogger().info("Unable to check for updates: " + ex);
			}
		});
	}
}
