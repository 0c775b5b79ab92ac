/*
 * Static helpers used elsewhere in the app: an angle from gravity components, an MD5 hex digest,
 * loading, converting and saving bitmaps, verbose logging with elapsed times, and a comparator
 * that orders cubes for texture loading.
 */
package com.galrolia.homeScreen3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;

public class Util 
{
	public static long startTime;
	public static long resumeTime;
	private static long _lastTime;

	private final static double DEGREE = Math.PI / 180.0;
	
	public static class TextureQueueComparator implements Comparator<Cube>
	{
		// Orders cubes for texture loading: indexes inside [top, btm) come first,
		// then the rest by distance from that range
		private int _top, _btm;
		public TextureQueueComparator(int idxTop, int idxBtm)
		{
			_top = idxTop;
			_btm = idxBtm;
		}
		public int compare (Cube a, Cube b)
		{
			int distA = calc(a.vo.index);
			int distB = calc(b.vo.index);
				
			if (distA > distB)
				return 1;
			else if (distB > distA)
				return -1;
			else
        		return 0;
        }

		/**
		 * Indexes inside [top, btm) map below -1000 and always sort first, lowest index first;
		 * outside ones give their non-negative distance. With top 10 and btm 20, index 15 gives
		 * -1005, and indexes 5 and 25 both give 5, so they tie.
		 */
		private int calc(int index)
		{
			if (index < _top)
				return _top - index;
			else if (index >= _btm)
				return index - _btm;
			else
				return index - _btm - 1000;
		}
	}
	
	/**
	 * Returns -atan2(-y, x) in degrees plus 90, in the range -90 to 270. For example, (0, -1)
	 * gives 0, (1, 0) gives 90, (0, 1) gives 180 and (-1, 0) gives -90.
	 */
	public static float getAngleDegrees(float x, float y)
	{
		float adjside = x;
		float oppside = y * -1;
		float angle = (float) Math.atan2(oppside, adjside);	
		angle = (float) (angle / DEGREE);
		angle *= -1;
		angle += 90;
	
		return angle;
	}

	public static String getMd5Hash(String input) 
	{
        try 
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 reads the digest bytes as unsigned. toString(16) drops leading zeros, so
            // the loop pads the result back to 32 hex digits.
            BigInteger number = new BigInteger(1,messageDigest);
            String md5 = number.toString(16);

            while (md5.length() < 32)
                md5 = "0" + md5;

            return md5;
    		
        }
        catch(NoSuchAlgorithmException e) 
        {	 
            Log.e("MD5", e.getMessage());
            // Callers get null when the MD5 algorithm is unavailable.
            return null;
        }
	}
	

    public static Bitmap makeBitmapFromResourceId(Context context, int resourceId)
    {
    	Resources resources = context.getResources();
    	InputStream is = resources.openRawResource(resourceId);
    	Bitmap bitmap = null;
    	// decodeStream yields null for undecodable data. The stream is closed either way, and a
    	// failure while closing is ignored.
    	try
        {
            bitmap = BitmapFactory.decodeStream(is);
        }
        finally
        {
            try
            {
              is.close();
            }
            catch(IOException e)
            {
              // Ignore.
            }
        }
    	return bitmap;
    }

    /**
     * A BitmapDrawable's own bitmap. Any other drawable, such as an adaptive or vector icon, is
     * drawn into a new bitmap at its intrinsic size (at least 1 px).
     */
    public static Bitmap makeBitmapFromDrawable(Drawable d)
    {
    	if (d instanceof BitmapDrawable)
    		return ((BitmapDrawable) d).getBitmap();
    	Bitmap bitmap = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
    	// draw paints into the drawable's bounds, so the bounds must match the new bitmap first.
    	d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	d.draw(new Canvas(bitmap));
    	return bitmap;
    }

	
	public static void l(String s)
	{
        Log.v("x", s);
	}
	/**
	 * _lastTime starts at zero, so the first call reports time since the epoch.
	 */
	public static void logElapsed()
	{
		long now = System.currentTimeMillis();
		l("(elapsed: " + (now - _lastTime) + ")");
		_lastTime = now;
	}
	
	
	public static Boolean saveBitmap(File file, Bitmap bitmap)
	{
		Boolean isGood;
		try
		{
			OutputStream outStream = new FileOutputStream(file);
			try
			{
				// PNG is lossless, so the quality argument of 50 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
				outStream.flush();
			}
			finally
			{
				outStream.close();
			}
			isGood = true;
		}
		catch (Exception e)
		{
			l("ERROR SAVING FILE: " + e.getMessage());	
			isGood = false;
		}
		return isGood;
	}
}
