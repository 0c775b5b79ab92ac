package com.galrolia.homeScreen3d;

public class RotationDetector 
{
	// Detects changes of the device's screen orientation (up, right, down, left)
	// from the gravity vector, requiring several successive matching updates
	// before a new orientation is reported.
	
	private Orientation _dir;						// snapshot of the orientation
	private Orientation _dirWas, _dirNow;
	private int _count, _samenessCount;
	private final int THRESH = 12; 	// number of successive matching updates required
	private HomeScreen3dApp _app;
	
	
	
	
	private static RotationDetector _instance;
	
	public static RotationDetector getInstance()
	{
		if (_instance == null)
			_instance = new RotationDetector();
		
		return _instance;
	}
	
	
	
	public RotationDetector()
	{
		_app = HomeScreen3dApp.getInstance();
		
		// Assume device 'top' orientation at first
		_dir = Orientation.UP;
		_dirWas = Orientation.UP;
		_dirNow = Orientation.UP;
		_samenessCount = 0;
	}
	
	
	public Orientation orientation() 
	{
		return _dir;
	}
	/**
	 * Only the reported orientation changes; the next update compares against UP.
	 */
	public void setOrientationToTop()
	{
		_dir = Orientation.UP;
	}
	
	public Orientation update()
	{
		// returns the new orientation when it has changed, otherwise null

		_count++;
		
		
		// Only proceed when the z component of gravity doesn't dominate (device held fairly upright)
		float rat1 = Math.abs(_app._gravityVector.z) / Math.abs(_app._gravityVector.x);
		float rat2 = Math.abs(_app._gravityVector.z) / Math.abs(_app._gravityVector.y);
		// Division is float, so x = 0 gives Infinity (NaN if z is 0 too), which fails the test;
		// e.g. z = 1, x = 0.9 gives 1.11 and passes.
		if ( (rat1 < 1.25) | 
			 (rat2 < 1.25) )
		{
			float currentRot = getCurrentDeviceZRotation();
	
			
			// Do nothing if gravity vector is too small or too large (due to noise)
			float gs = _app._gravityVector.length();
			// A noisy reading returns without touching _dirWas or _samenessCount, so a pending
			// change is not interrupted.
			if ( (gs < 0.5) | (gs > 2) ) 
				return null;
			
			
			// _dirWas = whatever _dirNow was, always!
			_dirWas = _dirNow;
			
			
			// Get proposed new direction
			if (currentRot > -20 && currentRot < 20)
				_dirNow = Orientation.UP;
			else if (currentRot > 70 && currentRot < 110) 
				_dirNow = Orientation.RIGHT;
			else if (currentRot > 160 && currentRot < 200) 
				_dirNow = Orientation.DOWN;
			else if ( (currentRot > 250) | (currentRot < -70) )
				_dirNow = Orientation.LEFT;
			else
			{
				// Angles between the bands, e.g. 45, cancel any pending change.
				_samenessCount = 0;
				return null;	
			}
					

			// Returning to the reported orientation drops a pending change.
			if (_dirNow == _dir)
			{
				// _dir variable has already been set to the current 'orientation', so do nothing
				_samenessCount = 0;
				return null;					
			}
			
			if (_dirNow == _dirWas)
			{
				// New orientation requires a certain number of successive updates to be the same
				_samenessCount++;
				// The count starts at the second matching reading, so a new orientation is
				// reported on the 13th successive reading.
				if (_samenessCount == THRESH)
				{
					_dir = _dirNow;
					_samenessCount = 0;
					return _dirNow;
				}
			}
			else
			{
				// Changed before the required number of updates
				_samenessCount = 0;
				return null;							
			}
		}
		else
		{
			_samenessCount = 0;
			return null;						// no state change
		}
		
		return null;
	}
	
	public float getCurrentDeviceZRotation()
	{
		float currentRot;
		
		// For landscape devices the angle is shifted by -90, e.g. 90 becomes 0 (UP).
		if (_app._isPortraitDevice)
			currentRot = Util.getAngleDegrees(_app._gravityVector.x * -1, _app._gravityVector.y * -1);
		else
			currentRot = Util.getAngleDegrees(_app._gravityVector.x * -1, _app._gravityVector.y * -1) - 90;
		
		return currentRot;
	}
}
