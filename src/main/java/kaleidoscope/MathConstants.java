/*
 * Holds a float constant for angle conversion.
 */
package kaleidoscope;

public interface MathConstants {
	/**
	 * Equals 180/PI to float precision, the number of degrees in one radian.
	 */
	public final static float GRAD_PI2 = 57.295776f;	
}
