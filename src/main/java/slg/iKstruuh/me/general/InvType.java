/*
 * Names the four modes the PIN pad inventory can be opened in.
 */
package slg.iKstruuh.me.general;

public enum InvType {

	REGISTER, LOGIN, MODIFY, PREVIEW
}
