/*
 * An empty class with no fields or methods of its own.
 */
package kr.co.lanleno.dmpcontrol;

public class LGUDMPAdCpm {
}
