/*
 * Callback that bgbutton calls with code 0 when a touch ends inside its switch area.
 */
package com.norsavik.flashlight;

public interface TouchListener {

	public void Touch(int code);
}
