/*
 * Builds a 4x4 float matrix, fills its rotation part from three angles and applies it to points. A
 * caller creates an identity matrix, calls setRotationDegrees or setRotationRadians, then
 * transformVect, which is how the camera turns its forward vector each frame.
 */
package kaleidoscope;

import processing.core.PApplet;

import toxi.geom.Vec3D;

public class Matrix4 {
	
	/**
	 * Sixteen entries in row order; transformVect multiplies a point as a row vector, so M[12] to
	 * M[14] act as a translation.
	 */
	float M[];
	
	Matrix4() {
		M = new float[16];
		makeIdentity();
	}
	
	Matrix4(float a1, float b1, float c1, float d1, float a2, float b2, float c2, float d2, float a3, float b3, float c3, float d3, float a4, float b4, float c4, float d4){
		M = new float[16];
		M[0] = a1;
		M[1] = b1;
		M[2] = c1;
		M[3] = d1;
		M[4] = a2;
		M[5] = b2;
		M[6] = c2;
		M[7] = d2;
		M[8] = a3;
		M[9] = b3;
		M[10] = c3;
		M[11] = d3;
		M[12] = a4;
		M[13] = b4;
		M[14] = c4;
		M[15] = d4;
	}
	
	//Make Identity matrix.
	void makeIdentity() {
		for (int i = 0; i < 16; i++) M[i] = 0;
		M[0] = M[5] = M[10] = M[15] = 1;
	}
	
	//Rotation
	void setRotationDegrees(Vec3D rotation) {
		
		// The caller's vector is scaled in place. PI times 1/180 turns degrees into radians, e.g.
		// 90 becomes PI/2.
		rotation.scaleSelf(PApplet.PI);
		rotation.scaleSelf(1 / 180f);
		
		setRotationRadians(rotation);
	}
	
	/**
	 * Only the nine rotation entries are written and the rest keep their old values, so start from
	 * identity for a pure rotation. Example: angles (0, PI/2, 0) set M[2] to -1 and M[8] to 1, so
	 * transformVect turns (0,0,1) into (1,0,0).
	 */
	void setRotationRadians(Vec3D rotation) {
		float cr = PApplet.cos(rotation.x);
		float sr = PApplet.sin(rotation.x);
		float cp = PApplet.cos(rotation.y);
		float sp = PApplet.sin(rotation.y);
		float cy = PApplet.cos(rotation.z);
		float sy = PApplet.sin(rotation.z);
		
		M[0] = cp*cy;
		M[1] = cp*sy;
		M[2] = -sp;
		
		float srsp = sr*sp;
		float crsp = cr*sp;
		
		M[4] = srsp*cy-cr*sy;
		M[5] = srsp*sy+cr*cy;
		M[6] = sr*cp;
		
		M[8] = crsp*cy+sr*sy;
		M[9] = crsp*sy-sr*cy;
		M[10] = cr*cp;
	}
	
	//Transform a vector by this matrix.
	Vec3D transformVect(Vec3D vect) {
		float vector[] = new float[3];
		
		// M[3], M[7], M[11] and M[15] are never read, so no perspective divide takes place.
		vector[0] = vect.x*M[0] + vect.y*M[4] + vect.z*M[8] + M[12];
		vector[1] = vect.x*M[1] + vect.y*M[5] + vect.z*M[9] + M[13];
		
		vector[2] = vect.x*M[2] + vect.y*M[6] + vect.z*M[10] + M[14];
		
		return new Vec3D(vector[0], vector[1], vector[2]);
	}
}
