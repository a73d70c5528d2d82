// Stand-in for the cocos2d-x GL view: a plain GLSurfaceView.
// No renderer is set: attaching and detaching do not need one, and setting one here would make
// the game's later setEGLConfigChooser call throw.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
