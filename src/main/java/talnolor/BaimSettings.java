/*
 * Declares a single callback that switches the baim setting on or off.
 */
package talnolor;

public interface BaimSettings {
	void setBaimEnabled(boolean enabled);


}
