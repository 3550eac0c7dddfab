package com.borland.silktest.recorder.project;

/**
 * This enum is used to hold the replay speed for a playback action.
 */
public enum ReplaySpeed {
	/**
	 * The delay in milliseconds between two executed items: Fast waits 0, Medium half a second,
	 * Slow one second.
	 */
	Fast( 0, Messages.ReplaySpeed_Fast),
	Medium( 500, Messages.ReplaySpeed_Medium),
	Slow( 1000, Messages.ReplaySpeed_Slow);

	/** Time in milliseconds which is waited between two executed recording items. */
	private final int delay;
	/** Name of the replay speed, that is shown to the user. */
	private final String localizedName;

	/** Private constructor */
	private ReplaySpeed(int delay, String localizedName) {
		this.delay = delay;
		this.localizedName = localizedName;
	}
	
	/**
	 * Getter delay.
	 * 
	 * @return the delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Getter localizedName.
	 * 
	 * @return the localizedName
	 */
	public String getLocalizedName() {
		return localizedName;
	}
}
