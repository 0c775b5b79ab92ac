/*
 * A box with equal sides that holds an AppVo and a dest point. It writes itself as a text record
 * of index and md5Hash, and joins a list of cubes into one string of such records.
 */
package com.galrolia.homeScreen3d;

import java.util.ArrayList;

import min3d.objectPrimitives.Box;
import min3d.vos.Number3d;

public class Cube extends Box {


	// ---------------------------------------------------------------------
	// Constants
	
	// ie, this pattern: "0`Afcabdcabdfacbd~1`Afcabdcabdfacbd~"

	public static final String RECORD_DELIMITER =							"~";
	
	public static final String FIELD_DELIMITER = 							"`";
	

	// ---------------------------------------------------------------------
	// Vars

	public AppVo vo;

	public Number3d dest;
	

	// ---------------------------------------------------------------------
	// Init

	public Cube(AppVo vo, float size) {

		super(size, size, size);

		this.vo = vo;
		
		this.dest = new Number3d();
	}
	

	// ---------------------------------------------------------------------
	// Serialization
	
	public String toSerializedString() {
		// A record is index, backtick, md5Hash, so index 3 with hash h gives "3`h".
		return new StringBuilder(Integer.toString(vo.index)).append(Cube.FIELD_DELIMITER).append(vo.md5Hash).toString();

	}

	public static String serializeCubeItems(ArrayList<Cube> cubes) {
		// Null and an empty list both give "". Every record, the last one included, ends in "~".
		if (cubes == null) return "";	
		StringBuilder serialized = new StringBuilder(1000);
		for (int i = 0, len = cubes.size(); i < len; i++) {
			serialized.append(cubes.get(i).toSerializedString());
			serialized.append(Cube.RECORD_DELIMITER);
		}
		return serialized.toString();
	}
	
}
