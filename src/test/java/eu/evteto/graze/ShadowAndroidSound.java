/*
 * Robolectric shadow over libGDX's AndroidSound that records every play and stop in two static
 * lists. It then forwards each call to the real method through a direct reflector, so the backend
 * behaves as it would without the shadow.
 */
package eu.evteto.graze;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Notes each sound libGDX plays (volume, pitch, pan) and stops, so a test can hear the game. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidSound")
public class ShadowAndroidSound {
	/**
	 * Shared by all sounds and never cleared in this class; each entry is {volume, pitch, pan}, in
	 * call order.
	 */
	public static final List<float[]> played = new ArrayList<float[]>();
	public static final List<Long> stopped = new ArrayList<Long>();

	@RealObject
	private Object sound;

	@Implementation
	public long play(float volume, float pitch, float pan) {
		played.add(new float[] { volume, pitch, pan });
		// The @Direct reflector calls the original AndroidSound.play, bypassing this shadow;
		// calling play on the object itself would land back here without end.
		return reflector(SoundReflector.class, sound).play(volume, pitch, pan);
	}

	@Implementation
	public void stop(long soundId) {
		// Ids are recorded before the real stop runs, so a stop that fails in the backend is still
		// listed.
		stopped.add(soundId);
		reflector(SoundReflector.class, sound).stop(soundId);
	}

	@ForType(className = "com.badlogic.gdx.backends.android.AndroidSound")
	interface SoundReflector {
		@Direct
		long play(float volume, float pitch, float pan);

		@Direct
		void stop(long soundId);
	}
}
