// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Utils {

	/** A direct, native-order buffer holding the four values, ready for a GL call. */
	public static FloatBuffer makeFloatBuffer4(float a, float b, float c, float d) {
		FloatBuffer fb = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(new float[] { a, b, c, d });
		fb.position(0);
		return fb;
	}

	public static Bitmap makeBitmapFromResourceId(int id) {
		return BitmapFactory.decodeResource(Shared.context().getResources(), id);
	}
}
