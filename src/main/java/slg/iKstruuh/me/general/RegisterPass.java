/*
 * Holds one player's in-progress PIN entry between clicks: the digits typed so far, the remaining
 * login tries, the modify phase and the location where the pass was created.
 */
package slg.iKstruuh.me.general;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class RegisterPass {

	private Player p;
	private String pass;
	private int currentTries;
	private int maxTries;
	private int modifyingPhase;
	private Location location;
	
	public RegisterPass(Player p, int maxTries, boolean modifying) {
		this.p = p;
		this.pass = "";
		this.maxTries = maxTries;
		// Tries start full and only decreaseTries lowers them.
		this.currentTries = maxTries;
		Location ploc = p.getLocation();
		// A new Location built from the player's current values, so later movement does not change
		// the stored one.
		Location loc = new Location(ploc.getWorld(), ploc.getX(), ploc.getY(), ploc.getZ(), ploc.getYaw(), ploc.getPitch());
		this.location = loc;
		
		//Set to change password phase
		if(modifying) {
			modifyingPhase = 1;
		}
	}

	public Player getPlayer() {
		return p;
	}

	public void addPassNumber(int number) {
		// Appends the number's decimal digits, so 12 adds two characters.
		pass = pass + number;
	}
	
	public void resetPass() {
		pass = "";
	}
	
	public String getPass() {
		return pass;
	}
	
	public int getTries() {
		return currentTries;
	}
	
	public int getMaxTries() {
		return maxTries;
	}
	
	public void decreaseTries() {
		currentTries = currentTries - 1;
	}
	
	public void increaseModifyingPhase() {
		modifyingPhase = modifyingPhase + 1;
	}
	
	public int getModifyingPhase() {
		return modifyingPhase;
	}
	
	public Location getLocation() {
		return location;
	}
}
