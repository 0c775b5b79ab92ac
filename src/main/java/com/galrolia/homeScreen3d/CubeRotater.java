package com.galrolia.homeScreen3d;

import min3d.vos.Number3d;

/**
 * Singleton that sets every cube's rotation once per frame.
 */
public class CubeRotater {

	private static CubeRotater _instance;

	private float _deviceTargetPitch = 0;
	private float _deviceTargetRoll = 0;
	private float _deviceCurrentPitch = 0;
	private float _deviceCurrentRoll = 0;
	private float _deviceCurrentZRotation = 0;
	private float _cubeRotFactor = 0;


	/**
	 * Taken once, when the singleton is built.
	 */
	private HomeScreen3dApp _app = HomeScreen3dApp.getInstance();

	
	
	/**
	 * Created lazily on first call, with no locking.
	 */
	public static CubeRotater getInstance() {
		if (_instance == null) {
			_instance = new CubeRotater();
		}
		return _instance;
	}

	
	public void resetPitchRoll() {
		_deviceTargetPitch = 0;
		_deviceTargetRoll = 0;
	}

	
	public void resetCurrentPitchRoll() {
		_deviceCurrentPitch = 0;
		_deviceCurrentRoll = 0;
	}


	public void resetCubeRotationFactor() {
		_cubeRotFactor = 0;
	}

	
	// Wraps each cube's x/y rotation to the remainder of a 90 degree turn
	public void roundCurrentRotations() {
		for (Cube cube : _app.cubes) {
			// Java's % keeps the sign, so -100 gives -10 and 200 gives 20.
			cube.rotation().x = cube.rotation().x % 90;
			cube.rotation().y = cube.rotation().y % 90;
		}
	}

	
	/**
	 * Updates the rotation of all cubes from dragging, tilt, orientation
	 * and the sine wave effect.
	 */
	public void updateCubeRotation() {

		// Cube 0 acts as the reference for all the others.
		if (_app.cubes.size() == 0) return;

		Cube refCube = _app.cubes.get(0);		// reference cube, for getting rotation factor
		
		
		if (_app._isDragging) {
			
			// Each frame keeps 77% of the reference cube's x and y rotation, for every cube.
			// For example, 100 becomes 77, then about 59.
			float newXRot = refCube.rotation().x * .77f;
			float newYRot = refCube.rotation().y * .77f;
			
			for (int i=0; i < _app.cubes.size(); i++) {
				Cube c = _app.cubes.get(i);
				c.rotation().x = newXRot;
				c.rotation().y = newYRot;
			}
		
		} else {

			// Apply appropriate amount of "cube rotation factor"
			
			if (_app._cubeRotType == C.CUBEROTTYPE_CONT) {

				float mod;
				if (RotationDetector.getInstance().orientation().isVertical()) {
					mod = refCube.rotation().y;
				} else {
					mod = refCube.rotation().x;
				}
				// mod becomes the signed distance from the nearest face, -0.5 to 0.5. The step is
				// then 0.5 at a face and up to 2.0 halfway: 135 gives 1.5, then -0.5, then 2.0.
				mod /= 90;		// so now we have a multiple of 90 degs
				mod = mod - Math.round(mod);
				mod = 0.5f + (3f * Math.abs(mod));
				_cubeRotFactor += mod;
				
			} else {
				// Leaving CONT drops all accumulated spin.
				_cubeRotFactor = 0;
			}


			// Calculate new _deviceTargetPitch/Roll & apply rotation tilt 
			
			if (_app._cubeRotType == C.CUBEROTTYPE_TILT && _app._sensor != null) {
				
				// Obtain Number3d version of gravity vector and normalize
				Number3d normedG = _app._gravityVector.clone();
				normedG.normalize();
				
				if (_app._isPortraitDevice) {

					// Dividing by pi/180 turns radians into degrees. A g.y of 0 gives pitch 0, and
					// a g.y of 1 gives 90.
					_deviceTargetPitch = (float) Math.acos(normedG.y);
					_deviceTargetPitch /= 0.017453292f;
					_deviceTargetPitch *= -1;
					_deviceTargetPitch += 90;

					_deviceTargetRoll = (float) Math.acos(normedG.x);
					_deviceTargetRoll /= 0.017453292f;
					_deviceTargetRoll -= 90;

				} else {
					
					// Landscape swaps which gravity component drives pitch and roll.
					_deviceTargetPitch = (float) Math.acos(normedG.x);		// yay landscape
					_deviceTargetPitch /= 0.017453292f;	
					_deviceTargetPitch -= 90;

					_deviceTargetRoll = (float) Math.acos(normedG.y);
					_deviceTargetRoll /= 0.017453292f;
					_deviceTargetRoll -= 90;
				}
				
				// Adjust 'detent' amount based on current orientation
				switch (RotationDetector.getInstance().orientation()) {
				case UP:		_deviceTargetPitch -= 45;	break;
				case DOWN:		_deviceTargetPitch += 45;	break;
				case LEFT:		_deviceTargetRoll += 45;	break;
				case RIGHT:		_deviceTargetRoll -= 45;	break;
				}
				
				// Dampen
				_deviceTargetPitch *= .4f;
				_deviceTargetRoll *= .4f;
				
			} else {			
				_deviceTargetPitch = 0;
				_deviceTargetRoll = 0;
			}
		 
			
			// Adjust Z rotation based on orientation
			if (_app._useAutoOrient && _app._sensor != null && _app._animInCountdown == 0) {
				Orientation result = RotationDetector.getInstance().update();
				if (result != null) {
				
					Util.l("orientation change: " + result.degrees());
					
					// Unwraps z so the easing takes the short way. At 350 with a target of 0, z
					// becomes -10 and eases up to 0.
					if (_deviceCurrentZRotation - RotationDetector.getInstance().orientation().degrees() > 180) {
						_deviceCurrentZRotation -= 360;

					} else if (_deviceCurrentZRotation - RotationDetector.getInstance().orientation().degrees() < -180) {
						_deviceCurrentZRotation += 360;

					}
				}
			}

			final float pitchAmt = .27f;
			final float rollAmt = .27f;
			final float yawAmt = .12f;
			
			// Each frame closes 27% of the remaining gap, or 12% for yaw.
			_deviceCurrentPitch += (_deviceTargetPitch - _deviceCurrentPitch) * pitchAmt;
			_deviceCurrentRoll += (_deviceTargetRoll - _deviceCurrentRoll) * rollAmt;
			_deviceCurrentZRotation += (RotationDetector.getInstance().orientation().degrees() - _deviceCurrentZRotation) * yawAmt;

			float rotFactorY = 0;
			float rotFactorX = 0;
	
			// apply/update _cubeRotFactor
			
			switch (RotationDetector.getInstance().orientation()) {
			case UP:		rotFactorY = _cubeRotFactor;		break;
			case DOWN:		rotFactorY = -_cubeRotFactor;	break;
			case LEFT:		rotFactorX = _cubeRotFactor;		break;
			case RIGHT:		rotFactorX = -_cubeRotFactor;	break;
			}
	
			for (int i=0; i < _app.cubes.size(); i++) {
				// These are assigned, not added, so drag rotation is overwritten once dragging
				// stops.
				_app.cubes.get(i).rotation().x = -_deviceCurrentPitch;
				_app.cubes.get(i).rotation().y = -_deviceCurrentRoll;
				_app.cubes.get(i).rotation().z = _deviceCurrentZRotation;
				_app.cubes.get(i).rotation().y += rotFactorY;
				_app.cubes.get(i).rotation().x += rotFactorX;
			}
			
			// Additional sine wave offset along z
			if (_app._demoMode || _app._doSineWaveAction) {
				for (int i=0; i < _app.cubes.size(); i++) {
					Cube c = _app.cubes.get(i);
					// The table index stays in 0 to 359 only while the sum is non-negative.
					int deg = (c.vo.index * _app._sineIncrementer + _app._sineCounter) % 360;
					if (_app._demoMode) {
						// Added rather than assigned, so the z offset builds from frame to frame.
						// Outside demo mode it uses 1/15 of the amplitude.
						c.position().z += _app._sines[deg] * _app._sineAmp;
					} else if (_app._doSineWaveAction) {
						c.position().z += _app._sines[deg] * (_app._sineAmp / 15);
					}
				}
				_app._sineCounter += 5;
			} 

		} // end of secondary !_app._isDragging

		
		// Animate spinning out 
		if (_app._isAnimatingOut && _app._selectedCube != null) {
			// Runs after both branches, so the selected cube also loses 23% of its spin per frame
			// while dragging.
			_app._selectedCube.rotation().x *= .77f;
			_app._selectedCube.rotation().y *= .77f;
		}

	}





}
