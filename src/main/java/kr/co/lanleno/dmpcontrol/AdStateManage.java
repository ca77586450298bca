package kr.co.lanleno.dmpcontrol;

/**
 * Holds the last error of an ad request; 5 means the ad server could not be reached.
 */
public class AdStateManage {
	private static final AdStateManage instance = new AdStateManage();

	private int error;

	public static AdStateManage getInstance() {
		return instance;
	}

	public void setError(int error) {
		this.error = error;
	}
}
