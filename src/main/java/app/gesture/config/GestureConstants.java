/*
 * Static integer codes for two states and two modes, each valued 1 and 2.
 */
package app.gesture.config;

public class GestureConstants {
	
	public static int STATE_ONE = 1;
	public static int STATE_TWO = 2;
	
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
}
