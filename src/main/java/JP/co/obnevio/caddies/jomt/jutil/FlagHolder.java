/*
 * Keeps two boolean flags in static fields shared across the class; both start false, and each
 * setter simply overwrites its flag.
 */
package JP.co.obnevio.caddies.jomt.jutil;

public class FlagHolder {
	private static boolean firstFlag=false;
	private static boolean secondFlag=false;
	
	public static boolean getFirstFlag(){
		return firstFlag;
	}
	
	public static void setFirstFlag(boolean firstFlag){
		FlagHolder.firstFlag=firstFlag;
	}
	
	public static boolean getSecondFlag(){
		return secondFlag;
	}
	
	public static void setSecondFlag(boolean secondFlag){
		FlagHolder.secondFlag=secondFlag;
	}
}
