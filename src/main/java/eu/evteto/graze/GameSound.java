package eu.evteto.graze;

/**
 * Muted entries are never loaded or played and yield sound id -1. The volume scales every play.
 */
public enum GameSound {
	Jump("jump_mute.wav", 1f, false, 2),
	Coin("sfx.wav", 1f, false, 4),
	Land_Ground("land.wav", 1f, true, 3), //ground collide
	Land_Platform("land.wav", 1f, false, 3),
	PlatformDown("platform_down.wav", 0.7f, false, 5),
	
	ClickWeep("click_weep.wav", 0.1f, false, 5),
	Click2("jump2.wav", 1f, false, 4),
	
	JumpMute("jump_mute.wav", 1f, true, 0);
	
	private final String filename;
	private final float vol;
	private final boolean muted;
	private final int priority;
	
	GameSound(String filename, float volume, boolean muted, int priority) {
		this.filename = filename;
		this.vol = volume;
		this.muted = muted;
		this.priority = priority;
	}
	
	public String getFilename() { return filename; }
	public float getDefaultVolume() { return vol; }
	public boolean isMuted() { return muted; }
	public int getPriority() { return priority; }
}
