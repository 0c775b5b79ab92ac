// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import min3d.Shared;

/**
 * An activity showing a 3D scene. No GL thread exists here, so the main looper stands in for it:
 * while the activity is resumed and renders continuously, one frame about every 16 ms runs
 * updateScene() then onUpdateScene(). Like a new GL surface, each resume runs initScene() and
 * onInitScene() once before its first frame.
 */
public class RendererActivity extends Activity {

	protected GLSurfaceView _glSurfaceView;
	public Scene scene;

	private final Handler _frameHandler = new Handler(Looper.getMainLooper());
	private boolean _renderContinuously = true;
	private boolean _resumed;
	private boolean _surfaceNew;

	private final Runnable _frame = new Runnable() {
		public void run() {
			if (!_resumed || !_renderContinuously) return;
			if (_surfaceNew) {
				_surfaceNew = false;
				initScene();
				onInitScene();
			}
			updateScene();
			onUpdateScene();
			scheduleFrame();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Shared.context(getApplicationContext());
		Shared.renderer(new Renderer());
		Shared.textureManager(new TextureManager());
		scene = new Scene();
		// No renderer is attached to this view, unlike in min3d, so the view never draws and
		// frames come only from the handler.
		_glSurfaceView = new GLSurfaceView(this);
		glSurfaceViewConfig();
		onCreateSetContentView();
	}

	protected void glSurfaceViewConfig() { }

	protected void onCreateSetContentView() { setContentView(_glSurfaceView); }

	public void initScene() { }

	public void onInitScene() { }

	public void updateScene() { }

	public void onUpdateScene() { }

	/**
	 * Here false stops frames entirely, whereas min3d only switches the surface to drawing on
	 * request.
	 */
	public void renderContinuously(boolean b) {
		_renderContinuously = b;
		scheduleFrame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_resumed = true;
		_surfaceNew = true;
		scheduleFrame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_resumed = false;
		_frameHandler.removeCallbacks(_frame);
	}

	private void scheduleFrame() {
		_frameHandler.removeCallbacks(_frame);
		if (_resumed && _renderContinuously) _frameHandler.postDelayed(_frame, 16);
	}
}
