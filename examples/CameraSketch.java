// Example sketch: a few lit boxes around the origin, navigated by the camera the arguments name.
// Started by Processing: java processing.core.PApplet CameraSketch AppCamera|WebCamera FPS|MAYA
import kaleidoscope.AppCamera;
import kaleidoscope.WebCamera;

import processing.core.PApplet;

import toxi.geom.Vec3D;

public class CameraSketch extends PApplet {

	public void setup() {
		size(800, 600, P3D);
		// The cameras look from Target toward Position, so the eye starts at z 401 facing the
		// origin, which is also the center MAYA orbits about.
		Vec3D position = new Vec3D(0, 0, 400);
		Vec3D target = new Vec3D(0, 0, 401);
		Vec3D up = new Vec3D(0, 1, 0);
		if (args[0].equals("WebCamera")) new WebCamera(this, args[1], position, target, up);
		else new AppCamera(this, args[1], position, target, up);
	}

	public void draw() {
		background(20);
		lights();
		noStroke();
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				pushMatrix();
				translate(x * 150, 0, z * 150);
				fill(120 + x * 100, 140, 120 + z * 100);
				box(60);
				popMatrix();
			}
		}
	}
}
