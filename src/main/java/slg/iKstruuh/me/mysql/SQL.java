/*
 * Static MySQL helpers over the one connection that Main holds, keeping one row per player UUID
 * with name and pass in security_players. Reads and writes never throw: they log the SQLException,
 * and getPass answers null both when no row exists and when the query failed, which is all
 * playerExists looks at.
 */
package slg.iKstruuh.me.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;

import slg.iKstruuh.me.Main;

public class SQL
{
	
	public static boolean isEnabled(FileConfiguration config)
	{
		// Only the text true, in any case, enables MySQL; a missing key gives null and so false.
		return Boolean.valueOf(config.getString("Config.MySQL.Enabled"));
	}
	
	//Opens the connection and creates the table if missing; null when it fails
	public static Connection connect(Main plugin)
	{
		FileConfiguration config = plugin.getConfig();
		String url = "jdbc:mysql://" + config.getString("Config.MySQL.Host") + ":" + config.getString("Config.MySQL.Port") + "/" + config.getString("Config.MySQL.Database");
		
		try
		{
			Connection connection = DriverManager.getConnection(url, config.getString("Config.MySQL.Username"), config.getString("Config.MySQL.Password"));
			// IF NOT EXISTS lets this run on every connect without touching rows already there.
			try(PreparedStatement st = connection.prepareStatement("CREATE TABLE IF NOT EXISTS security_players (uuid VARCHAR(36) PRIMARY KEY, name VARCHAR(16), pass VARCHAR(32))"))
			{
				st.executeUpdate();
			}
			return connection;
		}
		catch(SQLException ex)
		{
			plugin.getLogger().severe("Could not connect to MySQL: " + ex.getMessage());
			return null;
		}
	}
	
	public static void disconnect(Main plugin)
	{
		try
		{
			if(plugin.getConnection() != null) plugin.getConnection().close();
		}
		catch(SQLException ex)
		{
			plugin.getLogger().severe("Could not close the MySQL connection: " + ex.getMessage());
		}
	}
	
	//Inserts the player, or replaces the name and pass of the row already there
	public static void registerPass(UUID uuid, String name, String pass, Main plugin)
	{
		// REPLACE is MySQL syntax; with uuid as the primary key it keeps a single row per player.
		update(plugin, "REPLACE INTO security_players (uuid, name, pass) VALUES (?, ?, ?)", uuid.toString(), name, pass);
	}
	
	public static void resetPass(UUID uuid, Main plugin)
	{
		// Deleting a player that has no row is not an error.
		update(plugin, "DELETE FROM security_players WHERE uuid = ?", uuid.toString());
	}
	
	public static String getPass(UUID uuid, Main plugin)
	{
		try(PreparedStatement st = prepare(plugin, "SELECT pass FROM security_players WHERE uuid = ?", uuid.toString()); ResultSet rs = st.executeQuery())
		{
			return rs.next() ? rs.getString("pass") : null;
		}
		catch(SQLException ex)
		{
			plugin.getLogger().severe("Could not read the pass of " + uuid + ": " + ex.getMessage());
			return null;
		}
	}
	
	public static boolean playerExists(UUID uuid, Main plugin)
	{
		return getPass(uuid, plugin) != null;
	}
	
	private static void update(Main plugin, String sql, String... values)
	{
		try(PreparedStatement st = prepare(plugin, sql, values))
		{
			st.executeUpdate();
		}
		catch(SQLException ex)
		{
			plugin.getLogger().severe("Could not update MySQL: " + ex.getMessage());
		}
	}
	
	private static PreparedStatement prepare(Main plugin, String sql, String... values) throws SQLException
	{
		// Without a connection every helper fails here, and its caller logs the error.
		if(plugin.getConnection() == null) throw new SQLException("No MySQL connection");
		PreparedStatement st = plugin.getConnection().prepareStatement(sql);
		for(int i = 0; i < values.length; i++)
		{
			// JDBC parameters count from 1, and every value is bound as a string.
			st.setString(i + 1, values[i]);
		}
		return st;
	}
}
