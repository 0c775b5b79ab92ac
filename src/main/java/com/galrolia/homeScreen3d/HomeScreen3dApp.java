/*
 * Drives a 3D launcher screen in which each installed app is a textured cube on a grid, and a
 * camera scrolls vertically over the grid. Startup steps through CreatePhase. onCreate either
 * restores the serialized app list from preferences or starts an async build. updateScene then
 * runs initScene, and onUpdateScene runs onInitScene, before normal frames begin. Touch callbacks
 * and menu choices mostly set flags, targets and frame countdowns, which updateScene (scene and
 * camera) and onUpdateScene (views, dialogs, launching) consume on the next frame. Grid math
 * converts between cube index, row, column, page and camera Y, with row 0 at _camYTop and later
 * rows lower in negative Y.
 */
package com.galrolia.homeScreen3d;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrolia.homeScreen3d.dialogs.AboutDialog;
import com.galrolia.homeScreen3d.dialogs.AppListDialog;
import com.galrolia.homeScreen3d.dialogs.SelectorDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import min3d.Utils;
import min3d.core.RendererActivity;
import min3d.vos.CameraVo;
import min3d.vos.FrustumManaged;
import min3d.vos.Light;
import min3d.vos.LightType;
import min3d.vos.Number3d;
import min3d.vos.TextureVo;

/**
 * Subclasses min3d's RendererActivity, which calls initScene, updateScene and onUpdateScene; each
 * of these overrides checks _createPhase first, so nothing is drawn or laid out before the cube
 * list exists.
 */
public class HomeScreen3dApp extends RendererActivity { 

	/**
	 * Set in the constructor, so getInstance returns the most recently constructed activity and
	 * null before any exists.
	 */
	private static HomeScreen3dApp _instance;
	public static HomeScreen3dApp getInstance() { return _instance; }
	private Manager _m;
	public Manager manager() { return _m; }    
	/**
	 * Phases advance NONE, then ASYNC_STUFF while the app list or image cache is built, then
	 * DO_INITSCENE, DO_ONINITSCENE and DONE; each frame hook only acts in its own phase.
	 */
	public static enum CreatePhase { NONE, ASYNC_STUFF, DO_INITSCENE, DO_ONINITSCENE, DONE }
	CreatePhase _createPhase = CreatePhase.NONE;
	/**
	 * Chooses how initScene rebuilds the view: CREATE and RESTART zoom in from far away at a
	 * remembered row, and RESUME restores the camera Y saved in onPause.
	 */
	public enum StartupType { CREATE, RESTART, RESUME }; 
	StartupType _startupType;
	private DisplayMetrics _displayMetrics;    
	float _yDpi;        
	private Display _display;    
	private SensorManager _sensorManager;
	Sensor _sensor;
	private boolean _isRunning;
	public static boolean NAG = false; 
	/**
	 * Camera Y state: _camYDelta is a one-frame displacement from scrolling, _camYVelocity is
	 * fling momentum decayed by _friction, and _camYTo is a target that overrides free scrolling
	 * while _camYToEnabled is set; _camYTop and _camYBottom bound the range.
	 */
	float _camY;		
	float _camYDelta;	
	float _onPauseCamY;
	float _camYVelocity;
	float _camYTo;
	boolean _camYToEnabled;
	float _camYTop;
	float _camYBottom;
	boolean _isScrolling;
	boolean _isAnimatingOut;
	public ArrayList<Cube> cubes;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int _count;
	CameraVo _cam;
	Light _light;
	
	/**
	 * Drag state is set by onLongPress and read and cleared by updateScene; the start and stop
	 * flags let the frame loop do the scale and index changes.
	 */
	Cube _dragCube;
	boolean _dragStartFlag;
	boolean _dragStopFlag;
	boolean _dragExFlag;
	/**
	 * Touch points are in pixels relative to the GL view origin, as written by putNormalizedPoint.
	 */
	Point2d _dragTouchPointAnchor;
	Cube _dragCubeSwitched;
	int _dragCubeSwitchedIndexOrig;
	Point2d _dragTouchPointCurrent;
	float _dragCamYOrig;
	boolean _isDragging;
	/**
	 * Pixel Y limits from calcGeometryVariables; a drag touch above the upper one or below the
	 * lower one autoscrolls instead of picking a slot.
	 */
	float _dragScrollThreshUpper; 
	float _dragScrollThreshLower; 
	int _dragCubeIndexOrig;
	Number3d _dragCubePosAnchor;
			
	/**
	 * Highest cube index, kept by calcMaxIndex; lastPageNum and therefore _camYBottom derive from
	 * it.
	 */
	int _maxIndex;	
	/**
	 * Requests for updateScene to rebuild the scene from cubes; the requeue variant also rebuilds
	 * the texture queue around the current row.
	 */
	public boolean syncFlag;
	public boolean syncPlusRequeueFlag;
	/**
	 * Grid spacing in world units: neighbouring slots are cube length plus padding apart, 1.5
	 * units with these defaults.
	 */
	float _cubeLength = 1;
	int _numColumns = 3;								
	int _rowsPerPage = 1;								
	float _cubePaddingHor = .5f;						
	float _cubePaddingVert = .5f;
	/**
	 * Multiplier on the grid width used by calcOptimalDistance to leave a side margin;
	 * applyNumColumns sets it per column count.
	 */
	float _columnPaddingPct = 1.33f;	
	/**
	 * While enabled, every cube moves _cubePosToMult of the way toward its dest each frame for
	 * _cubePosToCountdown frames and is then snapped onto dest.
	 */
	boolean _cubePosToEnabled;
	int _cubePosToCountdown;
	float _cubePosToMult;
	
	/**
	 * Side length in pixels of the square bitmap each icon is scaled to before upload.
	 */
	int _textureRez;
	boolean _useMipMap = false;
	/**
	 * Cubes whose icon texture is not loaded yet; updateScene removes the head every
	 * _textureQueueInterval frames.
	 */
	private ArrayList<Cube> _textureQueue;
	private int _textureQueueInterval;
	boolean _firstTimeFlag;							
	boolean _newVersionAlertFlag;
	public int versionCode;
	public String versionName;
	/**
	 * Set to TRUE by IntentReceiver whenever a package is added, changed or removed.
	 */
	public DirtyLevel appListDirty;
	public ArrayList<AppVo> appList;
	private AppListMaker _applistMaker;
	private ImageCacheSaver _imageCacheSaver;
	private BroadcastReceiver _intentReceiver;
	/**
	 * Counted down once per frame in updateScene; reaching zero triggers the end of the intro or
	 * the launch step.
	 */
	int _animInCountdown;
	int _animOutCountdown;
	boolean _demoMode;
	boolean _pagingControlVisible;
	boolean _doSelectorDialogFlag;
	boolean _ignoreTapUpFlag;
	boolean _doNagFlag;
	boolean _doLaunchFlag;
	boolean _clearAllFlag;
			
	/**
	 * GL view size in pixels; onUpdateScene compares width to the previous frame to detect a
	 * resize.
	 */
	float _glViewWidth;		
	float _glViewHeight;	
	float _glViewWidthWas;	
	/**
	 * Screen position of the GL view, subtracted from MotionEvent coordinates to get view-relative
	 * pixels.
	 */
	int _glViewOriginX;
	int _glViewOriginY;
	
	/**
	 * Colour change requests: the UI flag recolours the pager background in onUpdateScene, the GL
	 * flag recolours the scene in updateScene.
	 */
	boolean _setColorsUiFlag;
	boolean _setColorsGlFlag;
	public int colorThemeR;
	public int colorThemeG;
	public int colorThemeB;

	/**
	 * Set when the view width changes; updateScene then reruns calcGeometryVariables.
	 */
	boolean _calcGeomFlag;	
	float _shortSideFov;
	float _camDistance;
	/**
	 * Pixels per world unit at the camera's resting distance; converts between touch distances and
	 * grid units throughout.
	 */
	float _pxPerUnit;
	Cube _selectedCube;
	/**
	 * Row the camera returns to on create or restart; initScene sets it to -1 once used.
	 */
	int _prelaunchCamRow;
	
	public AppVo selectorDialogAppVo;
	boolean _doSineWaveAction;
	float _sineAmp = .25f;			
	int _sineCounter = 0;			
	int _sineIncrementer = 15;		
	/**
	 * Sine of each whole degree 0 to 359, filled in the constructor.
	 */
	float[] _sines;					
	
	boolean _useNauseaEffect = false;

	/**
	 * When _flingSnaps is on, a fling sets _flingFlag and a target page, and updateScene eases the
	 * camera onto that page's first row.
	 */
	boolean _flingFlag;
	boolean _flingSnaps;
	int _flingTargetPage;
	
	boolean _homePressedFlag;
	float _exThreshY; 
	boolean _showPagerNotExFlag;
	boolean _showExSelectedFlag;
	boolean _showExUnselectedFlag;
	
	private Handler _handler = new Handler();
	
	/**
	 * Divides each accelerometer axis by standard gravity, so a device lying flat reads roughly
	 * (0, 0, 1).
	 */
	private SensorEventListener _sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			_gravityVector.setAll(event.values[0] / SensorManager.GRAVITY_EARTH, event.values[1] /  SensorManager.GRAVITY_EARTH, event.values[2] /  SensorManager.GRAVITY_EARTH);
		} 
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	};
		
	/**
	 * Reused scratch objects so hit and projection math doesn't allocate per call; put2dTo3d
	 * writes its result into _scratch3d.
	 */
	Number3d _scratch3d;
	private Point2d _scratchReserved2d;
	private Number3d _reservedZero;
			
	private GestureDetector.SimpleOnGestureListener _gestureListener = new GestureDetector.SimpleOnGestureListener() {

		// A touch during a coast only stops the scroll, and the flag swallows the tap-up that
		// follows. Returning false leaves the down unhandled by the detector, so onTouchEvent's
		// own branch also runs.
		public boolean onDown(MotionEvent e) { 
			if (Math.abs(_camYVelocity) > .1){
				_ignoreTapUpFlag = true;
			}
			_camYVelocity = 0;
			return false;
		}
		
		// A tap on a cube starts the launch animation; the app is started frames later by
		// onUpdateScene once _animOutCountdown runs out.
		public boolean onSingleTapUp(MotionEvent e) {  
			if (_ignoreTapUpFlag) {
				_ignoreTapUpFlag = false;
				return true;
			}
			
			if (_isAnimatingOut || _demoMode) {
				return true;
			}
	
			ArrayList<Cube> hits = hitTestFromGlViewMotionEvent(e);
			
			// hitTest returns cubes in list order, so when two overlap the earlier one in cubes is
			// chosen.
			if (hits.size() > 0) {
				_selectedCube = hits.get(0);

				// Moves the tapped cube to the head of the texture queue so its real icon is
				// loaded on the next texture slot, before it flies toward the camera.
				if ( (_textureQueue != null) && (_textureQueue.indexOf(_selectedCube) > -1) ) {
					Util.l("putting selected cube to front of textureQueue");
					_textureQueue.remove(_selectedCube);
					_textureQueue.add(0, _selectedCube);
				}
				
				// Both countdowns run 45 frames: cubes ease at 15% per frame while the selected
				// cube moves toward the camera, then updateScene raises the launch or nag flag.
				_animOutCountdown = 45;
				_isAnimatingOut = true;
				_cubePosToEnabled = true;
				_cubePosToCountdown = 45; 
				_cubePosToMult = .15f;
				// Remembers the current row before the camera starts moving toward the middle of
				// the scroll range.
				_prelaunchCamRow = camYToClosestRow();
				_camYTo = _camYTop +  (_camYBottom - _camYTop) * .5f; 
				_camYToEnabled = true;
				// Every cube not sharing the tapped cube's vo gets a dest far behind the grid at
				// four camera distances, so it recedes during the animation.
				for (int i=(cubes.size() - 1); i >= 0; i--) {
					Cube cube = cubes.get(i);
					if (cube.vo != _selectedCube.vo) {
						cube.dest.z = -_camDistance * 4;												
					}
				}
			}		
					
			return true;
		}

		public void onShowPress(MotionEvent e){}
	
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is previous minus current finger Y, so moving the finger up 100 px with
			// _pxPerUnit 50 adds -2 units and the camera moves down toward later rows.
			_camYDelta += (distanceY / _pxPerUnit) * -1f;
			_camYVelocity = 0;
			_isScrolling = true;
			return true;
		}

		// Long-pressing a cube starts a drag; long-pressing an empty slot pops the blank plus cube
		// there, which leads to the selector dialog.
		public void onLongPress(MotionEvent e) {	
			
			_flingFlag = false;
			
			if (_demoMode) {
				return;
			}
			
			ArrayList<Cube> hits = hitTestFromGlViewMotionEvent(e);								
			if (hits.size() > 0) {
				_dragStartFlag = true;
				_isDragging = true;
				_dragCube = hits.get(0);
				_dragCubeIndexOrig = _dragCube.vo.index;
				_dragCubePosAnchor = new Number3d();
				// The drag anchor is the cube's grid slot, not its current animated position, so
				// the cube stays aligned to the finger from the slot.
				putXyByIndex(_dragCube.vo.index, _dragCubePosAnchor);
				_dragTouchPointAnchor = new Point2d();
				putNormalizedPoint(e, _dragTouchPointAnchor);
				_dragTouchPointCurrent = _dragTouchPointAnchor.clone();
				_dragCamYOrig = _camY;
				_dragCubeSwitched = null;
				_cubePosToMult = .3f;
				_glSurfaceView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

				_overlay.setVisibility(View.VISIBLE);
				_overlay.showEx(false);
				
				// Rotations are rounded before the drag so the dragged and settling cubes show a
				// whole face.
				CubeRotater.getInstance().roundCurrentRotations();
				
			}
			else { 
				// Works out the slot under the finger; only an empty slot gets the plus cube.
				int index = getQuadPressed(e);
				Cube cube = getCubeByIndex(index, null);
				if (cube == null) { 
					// Slot position from the index: with 3 columns, index 5 is column 2, row 1,
					// giving x = 3 and y = -1.5 with the default spacing.
					_blankCube.position().x = ((index % _numColumns) * (_cubeLength + _cubePaddingHor));
					_blankCube.position().y = ((index / _numColumns) * (_cubeLength + _cubePaddingVert) * -1);
					_blankCube.position().z = 0;
					_blankCube.scale().setAll(1,1,1);
					_blankCubeIndex = index;
					// updateScene pulses the plus cube for 20 frames, removes it at one frame
					// left, and at zero raises _doSelectorDialogFlag.
					_blankCubeCountdown = 20;
					scene.addChild(_blankCube);

					CubeRotater.getInstance().roundCurrentRotations();
					
				}
			}
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) { 
			_ignoreTapUpFlag = false;
			_isScrolling = false;
			
			// Flings slower than 200 px/s stop the camera rather than throw it.
			if (Math.abs(velocityY) > 200)	
			{
				// Converts px/s into units per frame: 1000 px/s with _pxPerUnit 100 gives 0.4
				// units per frame.
				_camYVelocity = .04f * velocityY / _pxPerUnit; 
		
				if (_flingSnaps) {
					_flingFlag = true;
					
					// r is rows scrolled from the top. With 4 rows per page, row pitch 1.5 and the
					// camera 6 units down, r is 4: a downward fling gives floor((4-2)/4) = page 0,
					// an upward fling gives ceil((4+2)/4) = page 2, capped at lastPageNum.
					float r = Math.abs(_camY - _camYTop) / (_cubeLength + _cubePaddingVert);
					if (velocityY > 0) {
						r -= _rowsPerPage / 2.f;
						double d = Math.floor(r / _rowsPerPage);
						_flingTargetPage = (int)d;
						if (_flingTargetPage < 0)
							_flingTargetPage = 0;
					}
					else {					
						r += _rowsPerPage / 2.f;
						float p = r / _rowsPerPage;
						_flingTargetPage = (int)Math.ceil(p);
						if (_flingTargetPage > lastPageNum())
							_flingTargetPage = lastPageNum();						
					}
			
					// A fling toward page 0 while already at or above the top, or toward the last
					// page while at or below the bottom, is dropped entirely.
					if ( (_flingTargetPage == 0) && (_camY >= _camYTop) ) {
						_flingFlag = false;
						_camYVelocity = 0;
					}					
					else if ( (_flingTargetPage == lastPageNum()) && (_camY <= _camYBottom) ) {
						_flingFlag = false;
						_camYVelocity = 0;
					}
				}
								
			}
			else
			{
				_flingFlag = false;
				_camYVelocity = 0;
			}
								
			return true;
		}

	};
	
    /**
     * Builds the gesture detector and the sine table before the activity is created, and publishes
     * the instance.
     */
    public HomeScreen3dApp() 
    {
    	_instance = this;
      	_gd = new GestureDetector(min3d.Shared.context(), _gestureListener);

      	_scratch3d = new Number3d();
      	_scratchReserved2d = new Point2d();
      	_reservedZero = new Number3d();
    	
    	_sines = new float[360];
    	for (int i=0; i < 360; i++)
    	{
    		_sines[i] = (float)Math.sin(i * (float)(Math.PI/180));
    	}

    }

    public GLSurfaceView glSurfaceView() {
    	return _glSurfaceView;
    }
    
	/**
	 * Left empty, so the GL surface keeps whatever configuration the base class gives it.
	 */
	@Override
	protected void glSurfaceViewConfig() {
	}

	/**
	 * Per-frame work that touches Android views: dialogs, launching, pager colours and the
	 * overlay. It only finishes startup here until the phase is DONE.
	 */
	@Override
	public void onUpdateScene() 
	{
		
		if (_createPhase != CreatePhase.DONE)
		{
			if (_createPhase == CreatePhase.DO_ONINITSCENE)
				onInitScene();			
			return;
		}
			
		
		// A width change, such as a rotation, is handed to updateScene as a geometry
		// recalculation.
		_glViewWidthWas = _glViewWidth;
		_glViewWidth = _glSurfaceView.getWidth();
		
		if (_glViewWidth != _glViewWidthWas)		
			_calcGeomFlag = true;
		
		if (_homePressedFlag)
		{
			_homePressedFlag = false;
			
		}
		
		if (_doSelectorDialogFlag)
		{
			_doSelectorDialogFlag = false;
			doSelectorDialog();
		}
		
		if (_doNagFlag)
		{
			_doNagFlag = false;
			AlertBuilder.getInstance().doNagAlert();
		}
		
		// Rendering is stopped before the launched activity takes over; onResume turns it back on.
		if (_doLaunchFlag)
		{
			_doLaunchFlag = false;
			renderContinuously(false);
			startActivityFor(_selectedCube.vo);
			_selectedCube = null;
		}
				
		if (_setColorsUiFlag) {
			_setColorsUiFlag = false;
			ImageView pbg = (ImageView) findViewById(R.id.pager_bg);
			Drawable d = pbg.getBackground();
			// Colour matrix: each RGB channel is doubled, then offset by the theme value, so a red
			// of 60 with colorThemeR 30 becomes 150, clamped at 255.
			float[] matrix = new float[]
			    {
				2,0,0,0, colorThemeR,      
				0,2,0,0, colorThemeG,  
				0,0,2,0, colorThemeB,        
				0,0,0,1, 0,         
			    };

			d.setColorFilter(new ColorMatrixColorFilter(matrix));
			pbg.setColorFilter(new ColorMatrixColorFilter(matrix));
			pbg.invalidate();
		}

		// One frame before the intro countdown ends, shows the welcome or upgrade dialog, with the
		// welcome dialog taking priority. Each is shown once per flag.
		if (_animInCountdown == 1)
		{
			if (_firstTimeFlag)
			{
				_firstTimeFlag = false;
				doWelcomeDialog();				
			}
			else if (_newVersionAlertFlag)
			{
				_newVersionAlertFlag = false;
				doNewVersionDialog();				
			}			
		}
		
		// At most one overlay change per frame, in the priority shown; any remaining request is
		// handled on a later frame.
		if (_showExSelectedFlag) {
			_showExSelectedFlag = false;
			_overlay.showEx(true);
		}
		else if (_showExUnselectedFlag) {
			_showExUnselectedFlag = false;
			_overlay.showEx(false);
		}
		else if (_showPagerNotExFlag) {
			_showPagerNotExFlag = false;
			_overlay.showPager();
			_overlay.setVisibility( _pagingControlVisible ? View.VISIBLE : View.INVISIBLE);
		}

		// A page button is selected only when the closest row starts a page: with 4 rows per page,
		// row 8 gives page 2 and row 6 gives -1, meaning none.
		int pageIndex = -1;
		int row = camYToClosestRow();
		if (row % _rowsPerPage == 0)
			pageIndex = row / _rowsPerPage;
		// Rebuilds the pager only when the selection or page count changed, and not during a drag,
		// when the overlay shows the Ex target.
		if ( (pageIndex != _overlay.selectedIndex()) || (lastPageNum() + 1 != _overlay.numButtons()) ) {
			if (!_isDragging)
				_overlay.setPager(pageIndex, lastPageNum() + 1);		 
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		Util.l("### onCreate()");	

		super.onCreate(icicle);
		
		_startupType = StartupType.CREATE;
		
		_m = Manager.getInstance();
		
		prefs = getSharedPreferences(C.APPPREFS_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		_displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(_displayMetrics);
		_yDpi = _displayMetrics.ydpi;
		// A large screen has either dimension at 1024 px or more; a portrait device is one that is
		// not large and runs below API 11.
		_isLargeScreen = (_displayMetrics.widthPixels >= 1024) || (_displayMetrics.heightPixels >= 1024);
		_isPortraitDevice = (!_isLargeScreen && (Build.VERSION.SDK_INT < 11));

		// Package broadcasts carry package: URIs, so the filter needs the package data scheme to
		// receive them.
		_intentReceiver = new IntentReceiver();		
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(_intentReceiver, filter);
		 	 
		_display = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();

		_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);  
	    if (_sensorManager != null)  
	      {  
	        // Picks the first accelerometer; the listener is only attached between onResume and
	        // onPause.
	        List<Sensor> listAccelerometers = _sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);  
	        if ((listAccelerometers.size() > 0))  
	          {  
	            _sensor = listAccelerometers.get(0);  
	            Util.l("onCreate() - using accel");
	          }  
	      }		
			
	    Boolean ERASE_STUFFS = false;	
	    if (ERASE_STUFFS)
	    	_m.eraseAll(true);

		// If the package lookup fails, versionName stays null and versionCode stays 0.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) { }
		
		glSurfaceView().setHapticFeedbackEnabled(true);

		// mkdir creates one level only, so the parent of iconsPath must already exist.
		File f = new File(_m.iconsPath());
		if (!f.exists())
		{
			Util.l("Creating icons directory");
			boolean result = f.mkdir();
			if (!result) Util.l("ERROR CREATING DIRECTORY");
		}

		// Initial pager of five buttons; onUpdateScene replaces it once the real page count is
		// known.
		_overlay.setPager(0, 5);
		
		appListDirty = DirtyLevel.MAYBE;
		
		// Without a saved app list, the phase stays ASYNC_STUFF and the frame hooks do nothing
		// until onImageCacheComplete, or another caller, sets DO_INITSCENE.
		String s = prefs.getString(C.KEY_APPINFO, null);
		if ( (s == null) || (s.length() == 0) )
		{			
			_createPhase = CreatePhase.ASYNC_STUFF;
			_applistMaker = (AppListMaker) new AppListMaker(this, AppListMaker.PostExecuteAction.APP_INIT).execute();
			return;
		}
		else
		{	
			// Fast path: restore apps, preferences and cubes synchronously, and let the next frame
			// run initScene.
			_m.setAppListFromSerializedString(s);
			_m.loadPrefs();
			_m.initCubes();					
			_createPhase = CreatePhase.DO_INITSCENE;
		}					
			        
	}
	
	/**
	 * Stores the freshly built serialized list under KEY_APPINFO, so the next onCreate takes the
	 * fast path.
	 */
	public void onAppListComplete(String result) 
	{ 
		_m.setAppListFromSerializedString(result);	
		prefsEditor.putString(C.KEY_APPINFO, result);
		prefsEditor.commit();
		_m.removeOrphans();
	}
	
	/**
	 * Keeps the task in _imageCacheSaver so onPause can cancel it and dismiss its dialog.
	 */
	public void updateImageCache() {
		_imageCacheSaver = (ImageCacheSaver) new ImageCacheSaver(appList).execute();
	}
		
	/**
	 * Performs the same steps as the fast path in onCreate and then lets the frame loop run
	 * initScene.
	 */
	public void onImageCacheComplete() {
		_imageCacheSaver = null;
		_m.loadPrefs();
		_m.initCubes();					
		_createPhase = CreatePhase.DO_INITSCENE;
	}

	/**
	 * The GL view is added into the layout holder, and the overlay gets a back reference for
	 * page-button callbacks.
	 */
	@Override
	protected void onCreateSetContentView() {
		setContentView(R.layout.home);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.holder_3d);
      	ll.addView(_glSurfaceView);
      	
      	_overlay = (Overlay) findViewById(R.id.overlay);
      	_overlay.setHome(this);
      	
	}
	
	/**
	 * After a stop, the activity comes back through onRestart and then onResume; the saved row
	 * lets initScene return the camera there.
	 */
	@Override
	protected void onRestart() {		
		Util.l("### onRestart()");	

		super.onRestart();
		_startupType = StartupType.RESTART;		
		
		_prelaunchCamRow = prefs.getInt(C.KEY_CAMROW, 0);
		Util.l("onRestart -  _prelaunchCamRow: " + _prelaunchCamRow);
	}
	
	@Override
	protected void onStart() {

		Util.l("### onStart()");
		super.onStart();
		
	}

	/**
	 * Marks the next start as RESUME; if the activity is later stopped, onRestart changes that to
	 * RESTART before onResume runs.
	 */
	@Override
	protected void onPause()
	{
		Util.l("### onPause()");
		super.onPause();
		
		_isRunning = false;
		_startupType = StartupType.RESUME;
		
		// Saved so initScene can restore this exact scroll position on a plain resume.
		_onPauseCamY = _camY;
		
		if (_applistMaker != null) {
			_applistMaker.cancel(true);
		}
		if (_imageCacheSaver != null) {
			Util.l("Cancelled???" + _imageCacheSaver.cancel(true));
		}
		
		if (_sensorManager != null) 
		{ 			
			if (_sensor != null) 
				_sensorManager.unregisterListener(_sensorEventListener);			
		}
				
		renderContinuously(false);
		
		_glSurfaceView.setVisibility(View.INVISIBLE);
				
		// Preferences are not saved while the async build is still running; the cube data may not
		// exist yet.
		if ( (_createPhase == null) || (_createPhase == CreatePhase.ASYNC_STUFF) )
		{
			Util.l("onPause() - async phase interrupted!");
		}
		else
		{						
			_m.savePrefs();
		}
		// Forces initScene to rebuild the scene on the next frame after resuming.
		_createPhase = CreatePhase.DO_INITSCENE;	
		
		// The tasks were cancelled above, so their progress dialogs are dismissed with them.
		if ( (_applistMaker != null) && (_applistMaker.progressDialog != null) ) {
			_applistMaker.progressDialog.dismiss();
		}
		
		if ( (_imageCacheSaver != null) && (_imageCacheSaver.progressDialog != null) ) {
			_imageCacheSaver.progressDialog.dismiss();
		}
				 		 
	}


	/**
	 * Chooses one of three paths. A fresh create needs nothing more, because onCreate already set
	 * the phase. A first-time preference still set redoes the full app-list build. Otherwise the
	 * cubes are rebuilt from the string saved at pause.
	 */
	@Override
	protected void onResume()
	{
			
		_isRunning = true;
			
		if (_sensorManager != null) 
		{ 			
			if (_sensor != null) 
				_sensorManager.registerListener(_sensorEventListener, _sensor, SensorManager.SENSOR_DELAY_GAME);			
		}

		_glSurfaceView.setVisibility(View.VISIBLE);				

		if (_startupType == StartupType.CREATE)
		{
			Util.l("onResume() - rest skipped");
			super.onResume();
		}
		else 
		{
			// KEY_ISFIRSTTIME defaults to true, so a missing preference also sends the resume down
			// the full rebuild path.
			if ( prefs.getBoolean(C.KEY_ISFIRSTTIME, true) ) {
				Util.l("### onResume() - going back to full init");
				_startupType = StartupType.CREATE;
				_applistMaker = (AppListMaker) new AppListMaker(this, AppListMaker.PostExecuteAction.APP_INIT).execute();
				super.onResume();
			}
			else	
			{					
				Util.l("### onResume()");
				_m.populateCubesFromSerializedString(_m._pauseCubesString);
				// Clears any launch animation that was in progress when the app was left.
				_isAnimatingOut = false;
				_camYVelocity = 0;
				renderContinuously(true);
				_createPhase = CreatePhase.DO_INITSCENE;						 
				super.onResume();	
			}
		}
																		
	}
	

	protected void onStop()
	{
		Util.l("### onStop()");
		super.onStop();
	
	}

	public void onDestroy()
	{
		Util.l("### onDestroy()");
		super.onDestroy();
		if (_intentReceiver != null)
			unregisterReceiver(_intentReceiver);		
	}


	@Override
	public void onConfigurationChanged(Configuration config) 
	{
		super.onConfigurationChanged(config);	
	}

	@Override
	public void onBackPressed() {
	}
	
	/**
	 * An initial Back press is consumed and does nothing; Home is only logged; every other key
	 * goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean b;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			b = true;
		}
		else
		{
			if ( (keyCode == KeyEvent.KEYCODE_HOME) && (event.getRepeatCount() == 0) )
				Util.l("pressed home");
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	

    /**
     * The final true argument asks for global search.
     */
    @Override
    public boolean onSearchRequested() 
    {    	    	
    	startSearch("", false, null, true);
    	return super.onSearchRequested();
    }

  
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{	
		Util.l("startActivityForResult()");	
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Launch failures are shown as a toast, with "App not found" when no activity matches the
	 * intent.
	 */
	void startActivityFor(AppVo vo) {
		Util.l("startActivityFor() - " + vo.appTitle + " " + vo.appId + " " + vo.packageId);
		try {
			startActivity(vo.intent);
		}
		catch (Exception e) {
			Util.l("startActivityFor() - ERROR: " + e.getClass().getName() + " " + e.getMessage());
			String s = (e instanceof ActivityNotFoundException)? "App not found" : "Error launching app" ;
			Toast t = Toast.makeText(HomeScreen3dApp.this,  s, Toast.LENGTH_LONG);
			t.show();
		}
	}

    private void doSelectorDialog() {				
		// If the cube count equals the app count, every installed app is assumed to be placed
		// already, so an alert is shown instead of the selector.
		if (appList.size() == cubes.size()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Add Item");
			alertDialog.setMessage("All installed apps are already added.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			      }
			   });
			alertDialog.show();
		}
		else {
			Intent intent = new Intent(this, SelectorDialog.class);
			startActivityForResult(intent, C.REQUESTCODE_SELECTORDIALOG);			
		}
    	
    }
    
    private void doAppsListDialog() {
		Intent intent = new Intent(this, AppListDialog.class);
		startActivityForResult(intent, C.REQUESTCODE_APPSLISTDIALOG);
	} 
  
   private void doAboutDialog() {
	   Intent intent = new Intent(this, AboutDialog.class);
	   startActivityForResult(intent, C.REQUESTCODE_ABOOTDIALOG);
	} 

   private void doWelcomeDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Welcome");
		alertDialog.setMessage( getResources().getText(R.string.firsttime_text) );
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	 
			      }
			   });
		alertDialog.show();	
	}

   private void doNewVersionDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Upgrade notes v" + versionName);
		alertDialog.setMessage( getResources().getText(R.string.newversion_text) );
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			      }
			   });
		alertDialog.show();	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{			
	}
	

	/**
	 * Receiving ACTION_MAIN while running means Home was pressed on this launcher; the flag is
	 * consumed in onUpdateScene.
	 */
	protected void onNewIntent(Intent intent)
	{
		Util.l("### onNewIntent() " + intent.getAction() );
		String s = intent.getAction();
		if (s.equals(Intent.ACTION_MAIN))
		{				
			Util.l("- home from home");
			_homePressedFlag = true;
		}
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		return true;
	}
	
	/**
	 * The menu is cleared and rebuilt on every open, so check marks and toggle labels always match
	 * the current fields.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);	

		menu.clear();
		
		int order = 0;
		
		menu.add(0, MENU_ABOUT, order++, "about/help");
		
		menu.add(0, MENU_DO_APPLIST_DIALOG, order++, "apps list");
		
		menu.add(0, MENU_DO_NUMCOLS_DIALOG, order++, "columns");	
											
		// Only the currently active texture size gets a check mark; the others are added
		// uncheckable.
		SubMenu sm = menu.addSubMenu(C.MENUGROUP_TEXTURES, MENU_TEXTURE_RES, order++, "textures");	
		MenuItem mi = sm.add(C.MENUGROUP_TEXTURES, MENU_TEXTURE_RES_LOW, 0, "low (32x32)");
		if (_textureRez == C.TEXTUREREZ_LOW) { mi.setCheckable(true).setChecked(true); }
		mi = sm.add(C.MENUGROUP_TEXTURES, MENU_TEXTURE_RES_REGULAR, 1, "medium (64x64)");
		if (_textureRez == C.TEXTUREREZ_MEDIUM) { mi.setCheckable(true).setChecked(true); }
		mi = sm.add(C.MENUGROUP_TEXTURES, MENU_TEXTURE_RES_HIGH, 2, "high (128x128)");
		if (_textureRez == C.TEXTUREREZ_HIGH) { mi.setCheckable(true).setChecked(true); }
		String s = (_useMipMap)? "disable MIP mapping" : "enable MIP mapping"; 
		sm.add(C.MENUGROUP_TEXTURES, MENU_MIP_MAPPING, 2, s);
		
		sm = menu.addSubMenu(C.MENUGROUP_MANAGEMENT, MENU_MANAGE, order++, "manage");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DO_ADD_ALL, 0, "add all apps");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DO_CLEAR_ALL, 0, "remove all items");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DO_EXPORT, 0, "export my items");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DO_IMPORT, 0, "import my items");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DO_REFRESH, 0, "refresh device apps list");
		sm.add(C.MENUGROUP_MANAGEMENT, MENU_DEVICE_SETTINGS, 0, "device settings");
	
		sm = menu.addSubMenu(C.MENUGROUP_OPTIONS, MENU_MORE_OPTIONS, order++, "more options");
		s = "cube rotation...";
		sm.add(C.MENUGROUP_OPTIONS, MENU_DO_ROT, 0, s );
		sm.add(C.MENUGROUP_OPTIONS, MENU_DO_COLOR_THEME, 0, "background color...");
		mi = sm.add(C.MENUGROUP_OPTIONS, MENU_PAGING_CONTROLS, 0, "show paging controls");
		mi.setCheckable(true);
		mi.setChecked( _pagingControlVisible );
		mi = sm.add(C.MENUGROUP_OPTIONS, MENU_FLING_SNAPS, 0, "snap to page on fling");		   
		mi.setCheckable(true);
		mi.setChecked( _flingSnaps );
		mi = sm.add(C.MENUGROUP_OPTIONS, MENU_USE_AUTO_ORIENT, 0, "auto-orient cubes");		   
		mi.setCheckable(true);
		mi.setChecked( _useAutoOrient );
		mi = sm.add(C.MENUGROUP_OPTIONS, MENU_DO_SINE_WAVE_ACTION, 0, "sine-wavey action");		   
		mi.setCheckable(true);
		mi.setChecked( _doSineWaveAction );
		mi = sm.add(C.MENUGROUP_OPTIONS, MENU_USE_NAUSEA_EFFECT, 0, "nausea scroll effect");
		mi.setCheckable(true);
		mi.setChecked(_useNauseaEffect);
		s = (_demoMode)? "turn off demomode" : "turn on demomode";  
		sm.add(C.MENUGROUP_OPTIONS, MENU_DEMOMODE, 0, s);
		
		return true;
	}
	
	private final static int MENU_ABOUT = 1;
	private final static int MENU_TEXTURE_RES = 6;
	private final static int MENU_MIP_MAPPING = 31;
	private final static int MENU_TEXTURE_RES_LOW = 7;
	private final static int MENU_TEXTURE_RES_REGULAR = 8;
	private final static int MENU_TEXTURE_RES_HIGH = 9;
	private final static int MENU_USE_AUTO_ORIENT = 37;
	private final static int MENU_USE_NAUSEA_EFFECT = 12;
	private final static int MENU_FLING_SNAPS = 26;
	private final static int MENU_DO_CLEAR_ALL = 13;
	private final static int MENU_DO_ADD_ALL = 14;
	private final static int MENU_PAGING_CONTROLS = 21;
	private final static int MENU_DO_REFRESH = 34;
	private final static int MENU_DO_COLOR_THEME = 23;
	private final static int MENU_DO_ROT = 38;
	private final static int MENU_DO_APPLIST_DIALOG = 24;
	private final static int MENU_DO_SINE_WAVE_ACTION = 25;
	private final static int MENU_DO_NUMCOLS_DIALOG = 36;
	private final static int MENU_DO_EXPORT = 32;
	private final static int MENU_DO_IMPORT = 33;
	private final static int MENU_DEMOMODE = 27;
	private final static int MENU_MORE_OPTIONS = 11;
	private final static int MENU_MANAGE = 11;
	private final static int MENU_DEVICE_SETTINGS = 35;
		
	
	/**
	 * Most options only flip a field or set a flag; scene rebuilds happen in updateScene on a
	 * later frame.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		switch (item.getItemId())
		{
			case MENU_ABOUT:
			{
				 doAboutDialog();
				 break;
			}
						
			// Texture changes set syncPlusRequeueFlag, so every cube goes back to the placeholder
			// and its icon is reloaded at the new size or mip setting.
			case MENU_TEXTURE_RES_LOW:
			{
				_textureRez = C.TEXTUREREZ_LOW;
				syncPlusRequeueFlag = true;
				break;
			}
			
			case MENU_TEXTURE_RES_REGULAR:
			{
				_textureRez = C.TEXTUREREZ_MEDIUM;
				syncPlusRequeueFlag = true;
				break;
			}

			case MENU_TEXTURE_RES_HIGH:
			{
				_textureRez = C.TEXTUREREZ_HIGH;
				syncPlusRequeueFlag = true;
				break;
			}
			
			case MENU_MIP_MAPPING:
			{
				_useMipMap = !_useMipMap;
				syncPlusRequeueFlag = true;
				break;
			}

			case MENU_USE_AUTO_ORIENT:
			{
				// Turning auto-orient off turns the cubes back to their top orientation.
				_useAutoOrient = !_useAutoOrient;
				if (!_useAutoOrient)
					RotationDetector.getInstance().setOrientationToTop();
				break;
			}

			case MENU_USE_NAUSEA_EFFECT:
			{
				_useNauseaEffect = !_useNauseaEffect;
				break;
			}
						
			case MENU_DO_ROT:
			{
				AlertBuilder.getInstance().doRotDialog();
				break;
			}

			case MENU_DO_CLEAR_ALL:
			{
				AlertBuilder.getInstance().doClearAllAlert();
				break;
			}
			
			case MENU_DO_ADD_ALL:
			{
				AlertBuilder.getInstance().doAddAllAlert();
				break;
			}
			
			
			case MENU_PAGING_CONTROLS:
			{
				_pagingControlVisible = !_pagingControlVisible;				
				_overlay.setVisibility( _pagingControlVisible ? View.VISIBLE : View.INVISIBLE );
				break;
			}
			
			case MENU_DO_COLOR_THEME:
			{
				AlertBuilder.getInstance().doColorDialog();
				break;
			}
			
			case MENU_DO_APPLIST_DIALOG:
			{
				doAppsListDialog();
				break;
			}
			
			case MENU_DO_SINE_WAVE_ACTION:
			{
				// Turning the wave off puts every cube back on the z = 0 plane.
				_doSineWaveAction = !_doSineWaveAction;
				if (!_doSineWaveAction)
					for (int i=0; i < cubes.size(); i++) {
						cubes.get(i).position().z = 0;
					}
				break;
			}
			
			case MENU_FLING_SNAPS:
			{
				_flingSnaps = !_flingSnaps;
				break;
			}
			
			case MENU_DO_NUMCOLS_DIALOG:
			{
				AlertBuilder.getInstance().doColumnsDialog();
				break;
			}			
			
			case MENU_DEVICE_SETTINGS:
			{
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				break;
			}			
			
			case MENU_DEMOMODE:
			{
				// Demo mode blocks taps and long presses in the gesture listener; leaving it puts
				// every cube back on the z = 0 plane.
				_demoMode = !_demoMode;
				if (_demoMode) 
				{
					Toast t = Toast.makeText(HomeScreen3dApp.this, "Demo mode is on. Items are not clickable.", Toast.LENGTH_LONG);
					t.show();					
				}
				else 
				{
					for (int i=0; i < cubes.size(); i++) {
						cubes.get(i).position().z = 0;
					}
				}
				break;
			}			
			
			case MENU_DO_REFRESH:
			{
				// Rebuilds the app list in the background with no follow-up action.
				_applistMaker = (AppListMaker) new AppListMaker(this, AppListMaker.PostExecuteAction.NONE).execute();
				break;
			}
			
			case MENU_DO_EXPORT:
			{
				AlertBuilder.getInstance().doExportDialog();
				break;
			}
			
			case MENU_DO_IMPORT:
			{
				// Import is offered only when the exported cubes file can be read.
				if (_m.getCubesFileString() != null)
					AlertBuilder.getInstance().doImportDialog();
				else {
					Toast t = Toast.makeText(HomeScreen3dApp.this, "File not found", Toast.LENGTH_SHORT);
					t.show();	
				}
				break;
			}

			default:
			{
				result = super.onOptionsItemSelected(item);
			}

			
		} // switch
		
		return result;
	}
					
	private GestureDetector _gd;
	
	/**
	 * Trackball events are consumed so they have no effect.
	 */
	@Override 
	public boolean onTrackballEvent(MotionEvent e) 
	{
		return true; 
	}
	
	/**
	 * The gesture detector gets each event first. When it reports an event as unhandled, this
	 * method tracks the drag touch point and, on finger up, ends the drag by raising flags for
	 * updateScene. It always returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) 
	{
		boolean result = _gd.onTouchEvent(e);

		if (!result)
		{
			_flingFlag = false;		
			if (_isDragging) {		
				putNormalizedPoint(e, _dragTouchPointCurrent);
			}
			if (e.getAction() == MotionEvent.ACTION_UP)
			{
				_isScrolling = false;
				if (_isDragging)
				{
					_isDragging = false;
					_showPagerNotExFlag = true;				
					CubeRotater.getInstance().resetCurrentPitchRoll();
					// A drop on the Ex target is handed to updateScene, which deletes the dragged
					// cube there.
					if (_overlay.isExHilighted()) {
						Util.l("Ex'ed");
						_glSurfaceView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						_dragExFlag = true;
					}
					
					// Keeps Y rotation within one quarter turn, for example 200 becomes 20, which
					// shows the same face of a cube.
					for (Cube cube : cubes) {
						cube.rotation().y = cube.rotation().y % 90;
					}
					
					CubeRotater.getInstance().resetCubeRotationFactor();
					// Raised last, so updateScene sees the Ex request and this thread is done with
					// the cube list.
					_dragStopFlag = true;
					
					return true; 
				}

			}
		}
				
		return true;	
	}
	
	/**
	 * Rebuilds the scene and camera for the current StartupType. Until cubes exist it returns
	 * without changing the phase, so updateScene calls it again on the next frame.
	 */
	@Override
	public void initScene() 
	{
		if (_createPhase != CreatePhase.DO_INITSCENE)
			return;
		
		if (cubes == null)
			return;
				
		_cam = scene.camera();

		// An app picked in the selector dialog is placed in the empty slot that was long-pressed.
		if (selectorDialogAppVo != null)
		{
			selectorDialogAppVo.index = _blankCubeIndex;
			Cube cube = new Cube(selectorDialogAppVo, _cubeLength);
			cubes.add(cube); 
			selectorDialogAppVo = null;
		}
				
		applyNumColumns();
				
		syncViewToCubes();

		syncFlag = false;

		_camYDelta = 0;
		
		// The camera starts four distances back and eases in, while cubes ease from their start
		// positions for 45 frames. Textures are ordered around the remembered row and loaded every
		// 5th frame on create, every 2nd on restart.
		if ( (_startupType == StartupType.CREATE) || (_startupType == StartupType.RESTART) )
		{
			Util.l("initScene() - StartupType.CREATE/RESTART");			
		
			_camYTo = _camY = rowToCamY(_prelaunchCamRow);	
			_camYToEnabled = false;
			_cam.position.z = _camDistance * 4;
			
			makeTextureQueue(_prelaunchCamRow * _numColumns);
			_textureQueueInterval = 
				(_startupType == StartupType.CREATE)? 5 : 2 ; 
			
			_cubePosToEnabled = true;
			_cubePosToCountdown = 45;
			_cubePosToMult = .15f;

			// The cube of the most recent task also starts far out, and its icon is moved to the
			// head of the queue.
			Cube cube = _m.getCubeByMostRecentTask();
			if (cube != null) {
				cube.position().z = _camDistance * 4;
			
				int hit = _textureQueue.indexOf(cube); 
				if (hit > -1)
				{						
					cube = _textureQueue.remove(hit); 
					_textureQueue.add(0, cube);										
				}	
				
			}
			
			// On a first run or after an upgrade, the camera starts even farther back; the
			// 45-frame intro also holds texture loading until it ends.
			if (_firstTimeFlag || _newVersionAlertFlag)
			{				
				_cam.position.z = _camDistance * 20;
				_animInCountdown = 45; 
			}
												
		}
		else
		{
			// A plain resume returns to the paused scroll position, with no zoom, and loads one
			// texture per frame.
			Util.l("initScene() - StartupType.RESUME");
			_camY = _onPauseCamY;
			_camYTo = _onPauseCamY;
			_camYToEnabled = false;
			makeTextureQueue( camYToClosestRow() * _numColumns); 
			_textureQueueInterval = 1;
			_cam.position.z = _camDistance * 1;									
		}
		
		_cam.position.y = _cam.target.y = _camY;
													
		scene.lights().removeAll();
		_light = new Light(); 		
		_light.ambient.setAll(-1); 
		_light.diffuse.setAll(-1);
		_light.type(LightType.DIRECTIONAL);						
		scene.lights().add(_light);
		scene.lightingEnabled(true);
		
								
		int n = 0;

		Util.l("preloading " + n + " textures of " + _textureQueue.size());
		for (int i=0; i < n; i++) { 		
			loadTextureFor(_textureQueue.remove(0));
		}

		// With nothing queued, the interval is set to 1 so a later requeue loads every frame.
		if (_textureQueue.size() == 0) {		
			_textureQueueInterval = 1;
		}				
		
		// Marks the remembered row as used.
		_prelaunchCamRow = -1;	
		
		_setColorsGlFlag = true;							
						
		renderContinuously(true);
	
		// Lets onUpdateScene run onInitScene next; the phase becomes DONE only there.
		_createPhase = CreatePhase.DO_ONINITSCENE;
	}

	@Override
	public void onInitScene()
	{		
		if (_createPhase != CreatePhase.DO_ONINITSCENE)
			return;
		
		Util.l("@@@ onInitScene()");
		if (!_pagingControlVisible)
			_overlay.setVisibility(View.INVISIBLE);
		_createPhase = CreatePhase.DONE;				
	}

	@SuppressWarnings("unused") 		
	private int countCubesBetweenRows(int topRow, int bottomRow)
	{
		int indexMin = topRow * _numColumns;
		int indexMax = (bottomRow + 1) * _numColumns;
		int count = 0;		
		for (int i=(cubes.size() - 1); i >= 0; i--) {			
			Cube cube = cubes.get(i);
			if ( (cube.vo.index >= indexMin) && (cube.vo.index < indexMax) )
				count++;
		}		
		Util.l("Numb:" + count);
		return count;
	}
	
	int _blankCubeIndex;
	Cube _blankCube;
	int _blankCubeCountdown;

	/**
	 * Per-frame scene update, in order: geometry, clear-all, sync, drag start and stop, texture
	 * loading, camera Y, camera Z, drag following, cube easing, plus-cube pulse, rotation,
	 * countdowns and colours.
	 */
	@Override
	public void updateScene() 
	{		
		if (_createPhase != CreatePhase.DONE)
		{
			if (_createPhase == CreatePhase.DO_INITSCENE)
				initScene();
			return;
		}
		 
		if (cubes == null)
			return;
		
		_count++;
	
		if (_calcGeomFlag)
		{
			_calcGeomFlag = false;			
			Util.l("CALCGEOM");
			
			calcGeometryVariables();
		}
		
		if (_clearAllFlag) 
		{
			_clearAllFlag = false;
			doClearAll();			
		}
		
		// A plain sync takes up the whole frame; everything else waits for the next one.
		if (syncFlag) 
		{
			syncFlag = false;
			syncViewToCubes();			
		}
		else
		{			
			if (syncPlusRequeueFlag) 
			{
				syncPlusRequeueFlag = false;
				syncViewToCubes();			
				makeTextureQueue( camYToClosestRow() * _numColumns);
			}

			// The dragged cube is enlarged to 1.5 times its size on the first frame of the drag.
			if (_dragStartFlag)
			{
				_dragStartFlag = false;
				_dragCube.scale().setAll(1.5f, 1.5f, 1.5f);	
			}
			
			// On a drop, an Ex drop deletes the cube first. A drop in an autoscroll band returns
			// both cubes and the camera to where the drag began. Otherwise the cube settles into
			// the slot its index now holds.
			if (_dragStopFlag) 
			{
				if (_dragExFlag) {
					_dragExFlag = false;
					if (_dragCube != null) {
						_dragCube.scale().setAll(1,1,1);
						killCube(_dragCube);
						_dragCube = null;
					}
					if (_dragCubeSwitched != null) {
						_dragCubeSwitched.vo.index = _dragCubeSwitchedIndexOrig;
						putXyByIndex(_dragCubeSwitched.vo.index, _dragCubeSwitched.dest);
					}
				}
				
				// After an Ex drop _dragCube is already null, so only a swapped cube can be moved
				// back here.
				if ( (_dragTouchPointCurrent.y > _dragScrollThreshLower) || (_dragTouchPointCurrent.y < _dragScrollThreshUpper) )
				{
					
					if (_dragCube != null) {
						_dragCube.vo.index = _dragCubeIndexOrig;
						putXyByIndex(_dragCube.vo.index, _dragCube.dest);	
						_dragCube.scale().setAll(1,1,1);
					}
					if (_dragCubeSwitched != null) {
						_dragCubeSwitched.vo.index = _dragCubeSwitchedIndexOrig;
						putXyByIndex(_dragCubeSwitched.vo.index, _dragCubeSwitched.dest);
					}
					_camYTo = _dragCamYOrig;
					_camYToEnabled = true;					
				}
				else
				{
					if (_dragCube != null) {
						putXyByIndex( _dragCube.vo.index, _dragCube.dest);
						_dragCube.scale().setAll(1,1,1);
					}
				}

				// A move can add or remove the last page, so geometry and _camYBottom are
				// recomputed when the page count changes.
				int nump = lastPageNum();
				calcMaxIndex();
				if (lastPageNum() != nump)
				{
					Util.l("NUMPAGES CHANGED");
					calcGeometryVariables();
				}
				
				// If the camera ended below the new bottom limit, it eases back up to it.
				if (_camY < _camYBottom) {					
					_camYTo = _camYBottom;
					_camYToEnabled = true;
				}

				_dragStopFlag = false;
				_dragCube = null;
				_dragCubeSwitched = null;
				_dragTouchPointAnchor = null;
				_dragTouchPointCurrent = null;		
				
				_cubePosToEnabled = true;
				_cubePosToCountdown = 35;
			}
			
			// Do textures progressively			
			if ( (_textureQueue.size() > 0) && (_animInCountdown == 0)) 
			{
				if (_count % _textureQueueInterval == 0)
				{								
					loadTextureFor(_textureQueue.remove(0));
					
					if (_textureQueue.size() == 0)
					{
						Util.l("updateScene() - Texture queue complete");
						_textureQueueInterval = 1;
					}
				}
			}
					
			
			// Camera Y	
			if (!_camYToEnabled)
			{
				// Momentum decays by _friction each frame: 0.4 units per frame takes about 59
				// frames at 0.92 to fall under 0.003, where it stops.
				if (_camYVelocity != 0) {
					_camYDelta = _camYVelocity;
					_camYVelocity *= _friction;
					if (Math.abs(_camYVelocity) < .003) {
						_camYVelocity = 0;
					}
				}
				
				// A drag near the top or bottom edge scrolls 0.13 units per frame. At or below
				// _exThreshY, hovering over Ex highlights it instead of scrolling.
				if (_isDragging)
				{
										
					if (_dragTouchPointCurrent.y < _dragScrollThreshUpper)
					{
						_camYDelta = .13f;	
					}	
					else if ( (_dragTouchPointCurrent.y > _dragScrollThreshLower) && 
							         (_dragTouchPointCurrent.y < _glViewHeight - Overlay.BAR_HEIGHT) ) {
						_camYDelta = -.13f;		
					}		               
					else if (_dragTouchPointCurrent.y >= _exThreshY) {											
						if (isOverEx(_dragTouchPointCurrent)) {												
							_showExSelectedFlag = true;
						}
						else {
							_camYDelta  = -.13f;
						}
					}
					// Ex is marked unselected on every dragging frame where it was not selected.
					if (!_showExSelectedFlag)
						_showExUnselectedFlag = true; 
							
				} // isDragging
				
				if (_camYDelta != 0) 
				{
					_camY += _camYDelta;
					_camYDelta = 0;	
				}
				
				// The fling snap covers a fraction of the gap each frame: 3 rows away gives
				// sqrt(0.6) ≈ 0.775, so 1 - 0.775 = 0.225, times 0.8 plus 0.15 ≈ 0.33; 5 or more
				// rows gives 0.15, and very close gives up to 0.95.
				if (_flingFlag)
				{
					float ydest = rowToCamY(_flingTargetPage * _rowsPerPage);
					float mult = Math.abs(ydest - _camY) / (_cubeLength + _cubePaddingVert);
					if (mult > 5) mult = 5;
					mult /= 5;					
					mult = (float)Math.sqrt(mult);
					mult = 1 - mult;
					mult *= .8; 
					mult += .15; 
					float delt = (ydest - _camY) * mult; 
					_camY += delt;					
					if ( (Math.abs(_camYVelocity) < .005f) && (Math.abs(_camY - ydest) < .005f) ) {
						_camY = ydest;
						_camYVelocity = 0;
						_flingFlag = false;
					}
				}

				// Clamps to the scroll range. A drag may go one extra row past the bottom, so a
				// cube can be dropped into a new row.
				if (!_flingFlag)
				{
					if (_camY > _camYTop)
						_camY = _camYTop;
					float limit;
					if (!_isDragging) {
						limit = _camYBottom;
					} 
					else {
						limit = _camYBottom - (_cubeLength + _cubePaddingVert);
					}
					if (_camY < limit) 
						_camY = limit;
				}
				
			} 
			else // cam y to
			{				
				// Eases 22% of the remaining distance per frame, capped at 0.8 units except during
				// the launch animation, and snaps once a step falls below 0.003.
				float delta = (_camYTo - _camY) * .22f;
				if (!_isAnimatingOut) {
					if (delta > .8f) delta = .8f;
					if (delta < -.8f) delta = -.8f;
				}
				if (Math.abs(delta) < .003) {
					_camY = _camYTo;
					_camYToEnabled = false;
					_camYVelocity = 0;
				}
				else {
					_camY += delta;
				}
			}

			_cam.position.y = _camY;
			// The nausea effect lets the camera target lag behind its position and pulls the
			// camera in by 0.44 of that lag, never closer than z = 2.
			if (_useNauseaEffect && !_camYToEnabled && (_cubePosToCountdown == 0) && (_animInCountdown == 0)) {
				
				_cam.target.y = _cam.target.y + (_cam.position.y - _cam.target.y) * ( (_camYVelocity == 0) && !_isScrolling ? .25f : .15f);
				float ydist = Math.abs(_cam.position.y - _cam.target.y);
				ydist *= .44f; 
				_cam.position.z = _camDistance - ydist;
				if (_cam.position.z < 2) 
					_cam.position.z = 2;	
			}
			else 
			{
				// Otherwise z eases 15% toward _camDistance, with inward steps capped at 4 units:
				// from 40 toward 10 the first step would be -4.5 and becomes -4.
				_cam.target.y = _cam.position.y;
				if (_cam.position.z != _camDistance)
				{
					float dz = (_camDistance - _cam.position.z) * .15f;				
					if (dz < -4) dz = -4;
					if (Math.abs(dz) > .001)
						_cam.position.z += dz;
					else
						_cam.position.z = _camDistance;
				}
			}

			// Finger offset in pixels becomes units, with Y flipped. The camera's movement since
			// the drag began is added so the cube stays under the finger while autoscrolling.
			if (_isDragging) 
			{
				float dx = (_dragTouchPointCurrent.x - _dragTouchPointAnchor.x) / _pxPerUnit;
				float dy = (_dragTouchPointCurrent.y - _dragTouchPointAnchor.y) / _pxPerUnit * -1;
				
				dy += _camY - _dragCamYOrig;
				
				_dragCube.position().x = _dragCube.dest.x = _dragCubePosAnchor.x + dx;
				_dragCube.position().y = _dragCube.dest.y = _dragCubePosAnchor.y + dy;
						
				// A new slot is picked only while the finger is outside the autoscroll bands.
				if ( (_dragTouchPointCurrent.y >= _dragScrollThreshUpper) && (_dragTouchPointCurrent.y <= _dragScrollThreshLower) )
				{
					// The nearest column and row are found by rounding, for example x = 2.2 with
					// pitch 1.5 gives column round(1.47) = 1. Both are clamped to the grid,
					// allowing one row past the last page.
					int col = Math.round( _dragCube.position().x / (_cubeLength + _cubePaddingHor) );
					if (col < 0) col = 0;
					if (col > _numColumns - 1) col = _numColumns - 1;
					int row = Math.round( _dragCube.position().y / (_cubeLength + _cubePaddingVert) ) * -1;
					if (row < 0) row = 0;
					if (row > lastRowNumOfLastPage() + 1) row = lastRowNumOfLastPage() + 1;
					
					int idx = _numColumns * row + col;
					if (idx != _dragCube.vo.index)
					{
						_dragCube.vo.index = idx;
						
												
						// The cube occupying the new slot takes the dragged cube's original index.
						// Any cube swapped earlier goes back to its own original index.
						Cube switchedWas = _dragCubeSwitched;
						_dragCubeSwitched = getCubeByIndex(_dragCube.vo.index, _dragCube);
						if (switchedWas != _dragCubeSwitched) 
						{
							if (_dragCubeSwitched != null) 
							{
								if (switchedWas != null) {
									switchedWas.vo.index = _dragCubeSwitchedIndexOrig;
									putXyByIndex(switchedWas.vo.index, switchedWas.dest);
								}
								_dragCubeSwitchedIndexOrig = _dragCubeSwitched.vo.index;
								_dragCubeSwitched.vo.index = _dragCubeIndexOrig;
								putXyByIndex(_dragCubeSwitched.vo.index, _dragCubeSwitched.dest);								
							}
							else {							
								if (switchedWas != null) {
									switchedWas.vo.index = _dragCubeSwitchedIndexOrig;
									putXyByIndex(switchedWas.vo.index, switchedWas.dest);
								}
							}
						}
						else if (_dragCubeSwitched != null) 
						{
							_dragCubeSwitched.vo.index = _dragCubeSwitchedIndexOrig;
							putXyByIndex(_dragCubeSwitched.vo.index, _dragCubeSwitched.dest);
							_dragCubeSwitched = null;	
						}

					}	
				}											
			}
			
			// Cubes ease toward dest during a drag too, so swapped cubes slide into place; the
			// dragged cube has position equal to dest and stays put.
			if (_cubePosToEnabled || _isDragging)
			{
				
				if (!_cubePosToEnabled) {
					for (int i=(cubes.size() - 1); i >= 0; i--) {
						Cube cube = cubes.get(i);
						if (cube.position().x != cube.dest.x)
							cube.position().x += (cube.dest.x - cube.position().x) * _cubePosToMult;
						if (cube.position().y != cube.dest.y)
							cube.position().y += (cube.dest.y - cube.position().y) * _cubePosToMult;
						if (cube.position().z != cube.dest.z)
							cube.position().z += (cube.dest.z - cube.position().z) * _cubePosToMult;						
					}
				}
				else {
					for (int i=(cubes.size() - 1); i >= 0; i--) {
				
						Cube cube = cubes.get(i);	
						
						// During the launch animation the selected cube ignores dest and flies
						// toward the camera, ending halfway along its z.
						if (cube != _selectedCube) {
							if (cube.position().x != cube.dest.x)
								cube.position().x += (cube.dest.x - cube.position().x) * _cubePosToMult;
							if (cube.position().y != cube.dest.y)
								cube.position().y += (cube.dest.y - cube.position().y) * _cubePosToMult;
							if (cube.position().z != cube.dest.z)
								cube.position().z += (cube.dest.z - cube.position().z) * _cubePosToMult;
						}
						else {
							_selectedCube.position().x += (_cam.position.x - _selectedCube.position().x) * .22f;
							_selectedCube.position().z += (_cam.position.z * .5f - _selectedCube.position().z) * .22f;
							_selectedCube.position().y += (_cam.position.y - _selectedCube.position().y) * .33f;	
						}
						
					}
					
					// When the countdown ends, every cube is placed exactly on dest, removing
					// easing residue.
					_cubePosToCountdown--;
					if (_cubePosToCountdown <= 0) {
						_cubePosToEnabled = false;
						for (int i=(cubes.size() - 1); i >= 0; i--) {	
							Cube cube = cubes.get(i);
							cube.position().setAllFrom(cube.dest);
						}
					}
				}				
			}
				
			
			// Plus-cube pulse: scale is 1 + sin(progress × 90°), so at countdown 10 the progress
			// is 0.5 and the scale is about 1.71.
			if (_blankCubeCountdown > 0)
			{
				_blankCubeCountdown--;
				float sca = (20 - _blankCubeCountdown) / 20f;				
				sca = (float)Math.sin((float)(Math.PI/180) * sca * 90);
				sca += 1;
				_blankCube.scale().setAll(sca, sca, sca);			
				
				if (_blankCubeCountdown == 1) {
					scene.removeChild(_blankCube);			
				}	
				if (_blankCubeCountdown == 0) {
					_doSelectorDialogFlag = true;
				}				
			}
			
			// Cube rotation
			CubeRotater.getInstance().updateCubeRotation();
			
			// When the launch animation finishes, either all cubes are hidden and the nag alert is
			// requested, or the launch is requested from onUpdateScene.
			if (_animOutCountdown > 0) {
				_animOutCountdown--;
				if (_animOutCountdown == 0) {
					if (NAG) {
						renderContinuously(false);
						for (Cube cube : cubes) 	
							cube.isVisible(false);
						_doNagFlag = true;
					}
					else {
						_doLaunchFlag = true;	
					}
				}
			}
			if (_animInCountdown > 0) {			
				_animInCountdown--;				
			}

			// Applies the theme to the GL background, the light's emissive colour and the material
			// emission, converting 0–255 to 0–1 for the float buffer.
			if (_setColorsGlFlag) {
				_setColorsGlFlag = false;
				 scene.backgroundColor().setAll(colorThemeR, colorThemeG, colorThemeB, 0xFF);
				 _light.emissive.setAll(colorThemeR, colorThemeG, colorThemeB, 0xFF);
				 FloatBuffer fb = Utils.makeFloatBuffer4(colorThemeR / 255f, colorThemeG / 255f, colorThemeB / 255f, 1);
				 Shared.renderer().gl().glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, fb);			
			}	
			// Cleared each frame; onScroll sets it again while the finger keeps moving, which the
			// nausea easing reads.
			_isScrolling = false;
		}


	}

	// ------------------------------------------------------------------------------------------------
	
	private Cube getCubeByIndex(int index, Cube ignoreThisOne)
	{
		// Returns the first cube with that index other than ignoreThisOne, or null when the slot
		// is empty.
		for (int i=0; i < cubes.size(); i++) {
			Cube cube = cubes.get(i);
			if (cube != ignoreThisOne) {
				if (cube.vo.index == index)
					return cubes.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Empties the scene and the texture manager, re-adds every cube snapped to its slot with the
	 * shared "selection" texture as a placeholder, recreates the plus cube and recomputes
	 * geometry. Real icons come later from the texture queue.
	 */
	void syncViewToCubes() 
	{	
		Util.l("syncViewToCubes()");

		Cube cube;
		// Removes the front child once per child present, casting each one to Cube; the plus cube
		// is also a Cube.
		for (int i = (scene.numChildren() - 1); i >= 0; i--) {
			cube = (Cube) scene.removeChildAt(0);
			cube.textures().clear();
		}
		Shared.textureManager().reset();
		
		// 'selection' texture
		
		Bitmap bs = Utils.makeBitmapFromResourceId(R.drawable.blank_cube_bws);

		if (!Shared.textureManager().contains("selection"))
			Shared.textureManager().addTextureId(bs, "selection", _useMipMap);
		else
			Util.l("syncViewToCubes() - selection texture ALREADY EXISTS");

			
		// Cubes
		positionCubesDestXY(true, true);
		for (int i=0; i < cubes.size(); i++) {
			cube = cubes.get(i);
			scene.addChild(cube);
			cube.position().z = 0;
			cube.textures().addById("selection");			
		}		
								
		// the "plus" cube
		
		_blankCube = new Cube(null, _cubeLength); 		
		Bitmap blankb = Utils.makeBitmapFromResourceId(R.drawable.blank_cube_plus);
		if (!Shared.textureManager().contains("blankcube"))
			Shared.textureManager().addTextureId(blankb, "blankcube", false);  
		else
			Util.l("Already there");		
		_blankCube.textures().addById("blankcube");	
		
		calcGeometryVariables();		
	}

	/**
	 * Loads a cube's icon from a PNG in iconsPath named by its md5Hash. A missing file is first
	 * created from the package manager's activity icon; if no file can be read or decoded, the
	 * question cube image is used instead.
	 */
	private void loadTextureFor(Cube cube) 
	{			
		String path = _m.iconsPath() + "/" + cube.vo.md5Hash + ".png";
		File file = new File(path);
		Boolean exists = file.exists();
		
		// creates _file_ if it doesn't exist already
		if (!exists) {
			Bitmap bd = null;
			try {
				bd = Util.makeBitmapFromDrawable(getPackageManager().getActivityIcon(cube.vo.intent));	
			} catch (PackageManager.NameNotFoundException e) {
				Util.l("loadTextureFor() - couldn't get icon by intent");
			}
			if (bd != null) {
				boolean saveResult = Util.saveBitmap(file, bd);						
				if (saveResult)
					Util.l("loadTextureFor() - Saved nonexisting icon file: " + path);
				else
					Util.l("loadTextureFor() - ERROR saving nonexisting icon file: " + path);				
				exists = file.exists();
			}
		}
		
		Bitmap loadedBitmap;
		if (!exists) {
			Util.l("loadTextureFor() - File didn't save! so using a default icon" + cube.vo.appTitle);
			loadedBitmap = Util.makeBitmapFromResourceId(this, R.drawable.question_cube);
		}
		else {
			try {
				
				FileInputStream in = new FileInputStream(path);
				BufferedInputStream buf = new BufferedInputStream(in);
				
				loadedBitmap = BitmapFactory.decodeStream(buf);
				
				in.close();
				buf.close();
				
			}
			catch (Exception e) {			
				Util.l("loadTextureFor() - Error reading file " + e.toString());				
				loadedBitmap = Util.makeBitmapFromResourceId(this, R.drawable.question_cube);
			}
			// A truncated or invalid file decodes to null without throwing.
			if (loadedBitmap == null)
				loadedBitmap = Util.makeBitmapFromResourceId(this, R.drawable.question_cube);
		} 
		
		// Scaled to a _textureRez square and recycled right after addTextureId, so the manager
		// must be done with the bitmap by then.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedBitmap, _textureRez, _textureRez, true);
	
		String id = cube.vo.md5Hash;
		if (!Shared.textureManager().contains(id))
			Shared.textureManager().addTextureId(scaledBitmap, id, _useMipMap);
		else		
			Util.l("syncViewToCubes() - texture ALREADY EXISTS? - " + id + " " + cube.vo.appTitle);
		
		scaledBitmap.recycle();
		
		// The icon replaces the placeholder texture rather than being added next to it.
		cube.textures().clear();
		TextureVo textureVo = new TextureVo(id);		
		cube.textures().add(textureVo);
							
	}

	/**
	 * Recomputes every dest from its index. It either snaps cubes there at once or starts a
	 * 45-frame ease at 25% per frame.
	 */
	private void positionCubesDestXY(boolean currentPositionToo, boolean zToo) {
		
		for (int i=0; i < cubes.size(); i++) {
			Cube cube = cubes.get(i);
			putXyByIndex(cube.vo.index, cube.dest);
			if (zToo)
				cube.dest.z = 0;
			if (currentPositionToo) {				
				cube.position().setAllFrom(cube.dest);
			}
		}		
		
		if (!currentPositionToo) {
			_cubePosToEnabled = true;
			_cubePosToCountdown = 45;
			_cubePosToMult = .25f;
		}
	}
	
	/**
	 * With 3 columns, index 7 is column 1, row 2, giving x = 1.5 and y = -3 with the default
	 * spacing.
	 */
	public void putXyByIndex(int index, Number3d n) 
	{
		
		float xoff = 0f;
		float yoff = 0f;
	
		n.x = xoff + indexToColumn(index) * (_cubeLength + _cubePaddingHor);		
		n.y = yoff + indexToRow(index) * (_cubeLength + _cubePaddingVert) * -1;
	}
	
	
	/**
	 * Derives all view-dependent values from the GL view size. Order matters: fov, then distance,
	 * then pixels per unit, and from those the thresholds, rows per page and scroll limits.
	 */
	private void calcGeometryVariables() 
	{		
		_glViewWidth = glSurfaceView().getWidth();
		_glViewHeight = glSurfaceView().getHeight();
		
		int[] origin = new int[2];
		_glSurfaceView.getLocationOnScreen(origin);
		_glViewOriginX = origin[0];
		_glViewOriginY = origin[1];		
				
		_shortSideFov = calcFov();
		
		_camDistance = calcOptimalDistance();					

		// Pixels per unit is half the view width divided by half the visible extent at the camera
		// distance.
		float opp = (float) Math.tan(_shortSideFov * .5);
		_pxPerUnit = _glViewWidth * .5f / (_camDistance * opp); 		
		
		// Touch bands are measured in inches through the Y dpi: 0.35 in from the top, 0.5 in from
		// the bottom, and 0.25 in from the bottom for Ex.
		_dragScrollThreshUpper = _yDpi * .35f;
		_dragScrollThreshLower = _glViewHeight - _yDpi * .50f;
		_exThreshY = _glViewHeight - _yDpi * .25f;

		// Rows per page is the height above the overlay bar in units, less half a cube, divided by
		// the row pitch: 6.5 units / 1.5 gives 4 rows.
		float usableHeight = (_glViewHeight - Overlay.BAR_HEIGHT) / _pxPerUnit; 		
		usableHeight -= _cubeLength / 2f;
		_rowsPerPage = (int)(usableHeight / (_cubeLength + _cubePaddingVert));
				
		// Top limit places row 0's centre one cube length below the top edge: half height 4 units
		// gives _camYTop = -3.
		_camYTop = (_glViewHeight / 2f) / _pxPerUnit;
		_camYTop -= _cubeLength;
		_camYTop *= -1;
		
		_camYBottom = rowToCamY( lastPageNum() * _rowsPerPage );
		
		// Centres the camera on the grid: 3 columns at pitch 1.5 give x = 1.5, the middle column.
		_cam.position.x = _cam.target.x = (_cubeLength + _cubePaddingHor) * ( (_numColumns/2f) - .5f);
		
	}
	
	/**
	 * The page's first row becomes the eased camera target.
	 */
	private void scrollToPage(int pageIndex) 
	{	
		_camYToEnabled = true;
		_camYTo = rowToCamY(_rowsPerPage * pageIndex);
	}

	/**
	 * Sets the side margin for the column count and, once cubes exist, re-lays out the grid and
	 * scrolls back to row 0.
	 */
	void applyNumColumns() {

		switch (_numColumns)
		{
			case 1:
				_columnPaddingPct = 3f;
				break;
			case 2:
				_columnPaddingPct = 1.75f;
				break;
			case 3:
				_columnPaddingPct = 1.35f;
				break;
			case 4:
			case 5:
			case 6:
				_columnPaddingPct = 1.17f;
				break;
			default:
				_columnPaddingPct = 1;
				break;
		}
		
		if (cubes != null)
		{
			positionCubesDestXY(false, true);			
			calcGeometryVariables();		
			_camYTo = rowToCamY(0);
			_camYToEnabled = true;
		}
		
	}
	
	/**
	 * Computes the full view angle across the short side from the frustum's near plane, scaling
	 * the extents by 1/aspect when the view is wider than tall.
	 */
	private float calcFov() 
    {
		FrustumManaged frustum = _cam.frustum;
		if (frustum == null) {
			frustum = new CameraVo().frustum;
		}

		float halfSide = frustum.shortSideLength() / 2;
		float ar = _glViewWidth / _glViewHeight;
		float lt = frustum.horizontalCenter() - halfSide * ar;
		float rt = frustum.horizontalCenter() + halfSide * ar;
		float btm = frustum.verticalCenter() - halfSide * 1f;
		float top = frustum.verticalCenter() + halfSide * 1f;
    
		if (ar > 1) {
			lt *= 1f / ar;
			rt *= 1f / ar;
			btm *= 1f / ar;
			top *= 1f / ar;
		}
    
		float angle = (ar > 1) ? (float)(Math.atan( (top - btm) * .5 / frustum.zNear())) * 2 : (float)(Math.atan((rt - lt) * .5 / frustum.zNear())) * 2;
    
		return angle; 		
	}
	
	/**
	 * Distance at which the padded grid width fits the fov: 3 columns give 3 + 2 × 0.5 = 4 units,
	 * × 1.35 = 5.4, half 2.7, divided by tan(fov/2).
	 */
	private float calcOptimalDistance()
	{
		float opposite = (_cubeLength * _numColumns) + (_cubePaddingHor * (_numColumns - 1));		
		float adjacent = (float) ((float)(opposite * _columnPaddingPct * .5) / Math.tan(_shortSideFov * .5));		
		return adjacent;
	}
	
	/**
	 * Projects with a flat scale at _pxPerUnit, ignoring z: offset from the camera, shifted to the
	 * view centre, with Y flipped because screen Y grows downward.
	 */
	private void put3dTo2d(Number3d pos, Point2d destPoint)
	{
	    float x = (pos.x - _cam.position.x) * _pxPerUnit;
	    float y = (pos.y - _cam.position.y) * _pxPerUnit;
	   
	    x += _glViewWidth * .5f;
	    y += _glViewHeight * .5f;
	    
	    y = _glViewHeight - y; 
	    
	    destPoint.x = x; 
	    destPoint.y = y; 
	}
	
	/**
	 * Projects the world origin to screen, then converts the touch offset from it into units with
	 * Y flipped; the result lands in _scratch3d.
	 */
	private void put2dTo3d(float screenX, float screenY, Number3d dest3d)
	{	
	    put3dTo2d(_reservedZero, _scratchReserved2d);	    
	    float dx =  screenX - _scratchReserved2d.x;		    
	    float dy =  screenY - _scratchReserved2d.y;
	    _scratch3d.x = dx / _pxPerUnit;
	    _scratch3d.y = dy / _pxPerUnit * -1;
	    _scratch3d.z = 0;
	}
		
	/**
	 * Converts the event to view-relative pixels before testing.
	 */
	private ArrayList<Cube> hitTestFromGlViewMotionEvent(MotionEvent e) 
	{		
		float touchX = (e.getX()) - _glViewOriginX;
		float touchY = (e.getY()) - _glViewOriginY;		
		return hitTest(touchX, touchY);
	}	
	
	/**
	 * A cube is hit when the touch lies within half its projected width of its projected centre;
	 * all hits are returned in list order.
	 */
	private ArrayList<Cube> hitTest(float screenX, float screenY) 
	{		
		if (cubes == null)
			return new ArrayList<Cube>();
	
		Point2d objPt = new Point2d();			
		Point2d edgePt = new Point2d();			
		ArrayList<Cube> result = new ArrayList<Cube>();	
	
		for (int i=0; i < cubes.size(); i++) 
		{
			put3dTo2d( cubes.get(i).position(), objPt);
		
			Number3d n = cubes.get(i).position().clone();
			n.x += _cubeLength * .5f;
			put3dTo2d(n, edgePt);
	
			float span = edgePt.x - objPt.x;
	
			float distanceFromCenter = distance(screenX, screenY, objPt.x, objPt.y);
		
			if (distanceFromCenter < span)
				result.add( cubes.get(i) );		
	}
	
	return result;
	
	}
	
	/**
	 * Rounds the touch's grid position to the nearest column and row and combines them into an
	 * index.
	 */
	private int getQuadPressed(MotionEvent e) 
	{
		float touchX = (e.getX()) - _glViewOriginX;
		float touchY = (e.getY()) - _glViewOriginY;
		
		put2dTo3d(touchX, touchY, _scratch3d);

		int c = Math.round(_scratch3d.x / (_cubeLength + _cubePaddingHor));
		int r = Math.round(_scratch3d.y / (_cubeLength + _cubePaddingVert)) * -1;
		int index = c + (_numColumns * r);
		
		return index;
	}
	
	private void putNormalizedPoint(MotionEvent e, Point2d dest)
	{
		dest.x = (e.getX()) - _glViewOriginX;
		dest.y = (e.getY()) - _glViewOriginY;
	}
	
	private float distance(float x1, float y1, float x2, float y2) 
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		return (float) Math.sqrt( (dx * dx) + (dy * dy) );		
	}

	/**
	 * A page button cancels any fling snap and eases to that page's first row.
	 */
	public void onPageButtonPress(int index) 
	{			
		_flingFlag = false;
		scrollToPage(index);		
		_glSurfaceView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}

	/**
	 * Removes the cube from the list and the scene, and deletes its GL texture when it has exactly
	 * one.
	 */
	private void killCube(Cube cube) 
	{
		
		Boolean b = cubes.remove(cube);
		if (!b)
		{
			Util.l("killCube() - CUBE NOT FOUND IN _CUBES");
		}
		b = scene.removeChild(cube);
		if (!b)
		{
			Util.l("killCube() - CUBE NOT FOUND IN SCENE");
		}
		if (cube.textures().size() == 1) {		
			String s = cube.textures().get(0).textureId;
			Shared.textureManager().deleteTexture(s);
		}	
		cube.clear();
	}
	
	public enum DirtyLevel 		{ MAYBE, TRUE, FALSE }
	
	/**
	 * Replaces the list with an empty one, so _maxIndex drops to 0 and the scene is rebuilt with
	 * just one page.
	 */
	private void doClearAll()
	{
		cubes = new ArrayList<Cube>();	
		calcMaxIndex();
		syncViewToCubes();
	}

	/**
	 * Fills the grid with every app, jumps the camera to the top and asks the next frame to
	 * rebuild and requeue textures.
	 */
	public void addAll()
	{
		_m.populateCubesAll();				
		calcMaxIndex();
		calcGeometryVariables();
		_camY = _camYTo = _camYTop;
		_camYToEnabled = false;
		syncPlusRequeueFlag = true;
	}

	/**
	 * Queues a shallow copy of cubes sorted by the comparator around the visible index range:
	 * topIndex 6 with 4 rows of 3 gives bottomIndex 18.
	 */
	private void makeTextureQueue(int topIndex)
	{
		_textureQueue = (ArrayList<Cube>) cubes.clone();
		int bottomIndex = topIndex + _rowsPerPage * _numColumns;
		Collections.sort(_textureQueue, new Util.TextureQueueComparator(topIndex, bottomIndex));		
	}

	/**
	 * Marks the app list dirty on every package broadcast; the action branches do nothing further.
	 */
	private class IntentReceiver extends BroadcastReceiver 
	{ 
		public void onReceive(Context context, Intent intent) 
		{
			Util.l("IntentReceiver.onReceive() - action: " + intent.getAction().toLowerCase() + " data: " + intent.getData());
			
			appListDirty = DirtyLevel.TRUE;
			
			String sAction = intent.getAction().toLowerCase();
			
			if ( 
				(sAction.indexOf("package_added") > -1)
				|| (sAction.indexOf("package_changed") > -1) )
			{			
			}
			else if (sAction.indexOf("removed") > -1) {
			}
		}
	}

	/**
	 * Stores the theme colour and asks both the UI and GL sides to apply it on their next frame.
	 */
	public void setColors(int r, int g, int b) {
		colorThemeR = r;
		colorThemeG = g;
		colorThemeB = b;
		_setColorsGlFlag = true;
		_setColorsUiFlag = true;
	} 
	
	Number3d _gravityVector = new Number3d(); 	
	
	boolean _isLargeScreen;
	boolean _isPortraitDevice;
	boolean _useAutoOrient;
	Overlay _overlay; 
	float _friction = .92f;
	
	int _cubeRotType;
	int _rotEffect;

	/**
	 * Horizontally, Ex spans 0.4 inch either side of the view centre, so at 160 dpi that is 64 px
	 * each way.
	 */
	private boolean isOverEx(Point2d p) {		
		return ( (p.y >= _glViewHeight - _exThreshY ) && (p.x > _glViewWidth / 2f - _yDpi * .4f) && (p.x < _glViewWidth / 2f + _yDpi * .4f) );
	}

	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	
	// math
	
	private int indexToColumn(int index) {
		return index % _numColumns;
	}
	private int indexToRow(int index) {
		return index / _numColumns;
	}
	/**
	 * Floors row over rows per page: row 9 with 4 rows per page is page 2.
	 */
	private int rowToPage(int row) {
		double n = (double)row / (double)_rowsPerPage;
		return (int) Math.floor(n);
	}
	
	// not math

	int _maxColumns;

	/**
	 * Starts at 0, so an empty list still counts as one page.
	 */
	void calcMaxIndex() {
		int max = 0;
		for (int i=0; i < cubes.size(); i++) {
			if (cubes.get(i).vo.index > max)
				max = cubes.get(i).vo.index;
		}	
		_maxIndex = max;
	}
	
	/**
	 * With max index 20 and 3 columns the last row is 6, which with 4 rows per page is page 1.
	 */
	private int lastPageNum() {
		int numRows = indexToRow(_maxIndex);  
		return rowToPage(numRows);
	}
	
	/**
	 * The last row the last page can hold, whether filled or not: page 1 with 4 rows per page
	 * gives row 7.
	 */
	private int lastRowNumOfLastPage() {
		return (lastPageNum() * _rowsPerPage) + (_rowsPerPage - 1);
	}
	
	float rowToCamY(int rowNum) {
		return _camYTop - rowNum * (_cubeLength + _cubePaddingVert); 
	}
	
	int camYToClosestRow() {
		// Rounds the camera's distance below the top into rows: 4.4 units gives round(2.93) = 3,
		// clamped to 0 through the last page's last row.
		int r = -Math.round( (_camY - _camYTop) / (_cubeLength + _cubePaddingVert) );		
		if (r < 0) r = 0;
		if (r > lastRowNumOfLastPage()) r = lastRowNumOfLastPage(); 
		return r;
	}
		
}
