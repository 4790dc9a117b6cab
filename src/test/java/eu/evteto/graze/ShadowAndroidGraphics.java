/*
 * Makes libGDX's AndroidGraphics.checkGL20 always answer true under Robolectric, skipping its EGL
 * probe so the backend takes the OpenGL ES 2.0 path.
 */
package eu.evteto.graze;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

/** EGL cannot load on the JVM; the renderer stand-in is an OpenGL ES 2.0 one. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
