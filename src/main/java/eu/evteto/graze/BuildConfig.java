package eu.evteto.graze;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
