package eu.evteto.utils;

/** This interface provides the position and size of the bounds of the
 * object implementing it. **/
public interface Bounds {

	abstract public float getBoundsX();

	abstract public float getBoundsY();

	abstract public float getBoundsWidth();

	abstract public float getBoundsHeight();

}
