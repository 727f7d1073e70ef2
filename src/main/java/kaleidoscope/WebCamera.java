package kaleidoscope;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import processing.core.PApplet;
import processing.core.PMatrix3D;

import toxi.geom.Vec3D;

/**
 * A little camera helper class that should make it easier
 * to navigate in 3D space. It supports MAYA and FPS type
 * camera systems, chosen when the camera is created.
 */
public class WebCamera implements Camera, KaleidoscopeConstants, MathConstants, MouseWheelListener {

	PApplet parent; // The parent PApplet that we will render ourselves onto

	/** Position of camera (same as eye position). */
	public Vec3D Position; // Position of camera (same as eye position)

	/** Rotation of camera. */
	public Vec3D Rotation; // Rotation of camera
	
	public Vec3D RotationEasing;

	/** 'Where is the camera looking at?' */
	public Vec3D Target; // Where is the camera looking at?

	/** Where is "up" for this camera? */
	public Vec3D UpVector; // Where is "up" for this camera

	private char[] keyMap; // A char array

	private float MoveSpeed; // Move Speed

	/** The normal of the 'gaze' or target */
	private Vec3D TargetNormal;

	private int type; // 1 is FPS, 2 is MAYA

	private boolean Rotating; // Rotate mode on/off
	private boolean Translating; // Pan on/off
	private boolean Zooming; // Zoom on/off

	private float TranslateSpeed;
	private float RotateSpeed;
	private float ZoomSpeed;

	private Vec3D CenterOfRotation; // Initial focus (rotation center)
	private int ZoomType; // 1 is focal length zoom, 2 is a dolly

	private float RotateSpeedScale;

	private int lastNotches;
	private int LastAnimationTime;

	private int lastXPos; // Last mouse X position on screen
	private int lastYPos; // Last mouse Y position on screen

	private float MAX_VERTICAL_ANGLE;
	
	private boolean mouseMoved;

	public WebCamera( PApplet parent ) {
		this(parent, "FPS", new Vec3D(1000, 0, 1000), new Vec3D(-1, 0, -1), new Vec3D(0, 1, 0));
	}

	/**
	 * Only "FPS"/"fps" or "MAYA"/"maya" are recognised; any other string leaves type 0, so the
	 * cursor stays visible, Target is the zero vector and neither movement mode ever runs.
	 */
	public WebCamera(PApplet parent, String typeString, Vec3D startPos, Vec3D startTarget, Vec3D startUp) {
		this(parent, typeString, startPos, startTarget, startUp, 4.0f, 20.0f, 2.0f);
	}

	public WebCamera(PApplet parent, String typeString, Vec3D startPos, Vec3D startTarget, Vec3D startUp, float rotateSpeed, float translateSpeed, float zoomSpeed ) {
		// Tell the parent our mouseEvent and draw functions are to be called
		this.parent = parent;
		// These registrations make the parent call mouseEvent, draw and mouseWheelMoved.
		this.parent.registerMouseEvent(this);
		this.parent.registerDraw(this);
		this.parent.addMouseWheelListener(this);
		// Type of camera: MAYA or FPS
		if (typeString.equals("FPS") || typeString.equals("fps")) {
			type = FPS;
		} else if (typeString.equals("MAYA") || typeString.equals("maya")) {
			type = MAYA;
		}
		if (type == FPS) {
			parent.noCursor();
		}
		// Position and UpVector keep the caller's objects, unlike the setters, which copy, so
		// later in-place moves such as addSelf also change the vectors passed in.
		Position = startPos;
		CenterOfRotation = new Vec3D(0, 0, 0);
		if (type == MAYA) {
			// A MAYA camera ignores startTarget: Target starts one unit beyond Position, on the
			// line running away from CenterOfRotation.
			Target = Position.add(Position.sub(CenterOfRotation).normalize());
		} else if (type == FPS) {
			Target = Position.add(startTarget.normalize());
		} else {// There is no target if there is no MAYA or FPS camera type
			Target = new Vec3D();
		}
		UpVector = startUp;
		Rotation = new Vec3D();
		RotationEasing = new Vec3D();
		TargetNormal = new Vec3D();
		MoveSpeed = 2.0f;
		RotateSpeed = rotateSpeed;
		ZoomSpeed = zoomSpeed;
		TranslateSpeed = translateSpeed;
		RotateSpeedScale = RotateSpeed * 10;
		ZoomType = ZOOM_CENTER; // Change this to ZOOM_FORWARD
		// to change to a 'dolly zoom'
		lastNotches = 0;

		LastAnimationTime = 0;
		lastXPos = 0;
		lastYPos = 0;
		// Pitch is clamped to plus or minus 89 degrees so that, with the default up of (0,1,0),
		// the look direction never becomes parallel to UpVector and the strafe cross product never
		// becomes zero.
		MAX_VERTICAL_ANGLE = 89.0f;
		keyMap = new char[4];
		keyMap[0] = 'w'; // Forward
		keyMap[1] = 's'; // Backward
		keyMap[2] = 'a'; // Strafe Left
		keyMap[3] = 'd'; // Strafe Right
		mouseMoved=false;
	}

	/**
	 * Sets the Position vector to the passed vector.
	 * @param newPosition The new position of your camera.
	 */
	public void setPosition(Vec3D newPosition) {
		Position = new Vec3D(newPosition);
	}

	/**
	 * Returns a copy of the position vector, so you can rule the world:).
	 * @return A copy of the position. Nice.
	 */
	public Vec3D getPosition() {
		return new Vec3D(Position);
	}

	/**
	 * Sets the target vector to the passed value. Give them a break.
	 * @param newTarget The new target of your camera.
	 */
	public void setTarget(Vec3D newTarget) {
		Target = new Vec3D(newTarget);
	}

	/**
	 * Returns a copy of the target vector. Copies are good.
	 * @return A copy of the target. 
	 */
	public Vec3D getTarget() {
		return new Vec3D(Target);
	}

	/**
	 * Set the current rotation of the camera.
	 * @param newRotation The new rotation of your camera.
	 */
	public void setRotation(Vec3D newRotation) {
		Rotation = new Vec3D(newRotation);
	}

	/**
	 * Returns a copy of the current rotation of the camera.
	 * @return The current rotation.
	 */
	public Vec3D getRotation() {
		return new Vec3D(Rotation);
	}

	/**
	 * Sets the new rotation speed.
	 * @param newRotateSpeed The new rotation speed.
	 */
	public void setRotateSpeed(float newRotateSpeed) {
		RotateSpeed = newRotateSpeed;
	}

	/**
	 * Set the move speed.
	 * @param newMoveSpeed The move speed.
	 */
	public void setMoveSpeed(float newMoveSpeed) {
		MoveSpeed = newMoveSpeed;
	}

	/** 
	 * Set the translation speed. (Move left/right and up/down "on the screen" relative to the scene.
	 * @param newTranslateSpeed The translation speed.
	 */
	public void setTranslateSpeed(float newTranslateSpeed) {
		TranslateSpeed = newTranslateSpeed;
	}

	/**
	 * Set the zooming speed (for movement closer to/further away from the target). 
	 * @param newZoomSpeed The zooming speed.
	 */
	public void setZoomSpeed(float newZoomSpeed) {
		ZoomSpeed = newZoomSpeed;
	}

	/**
	 * Set the upVerctor of the camera.
	 * @param newUpVector The new up vector of the camera.
	 */
	public void setUpVector(Vec3D newUpVector) {
		UpVector = new Vec3D(newUpVector);
	}

	/**
	 * Returns a copy of the Up Vector of the camera (who would have guessed?).
	 * @return The up vector of the camera.
	 */
	public Vec3D getUpVector() {
		return new Vec3D(UpVector);
	}

	/**
	 * Set the center of rotation, which is used for MAYA type cameras.
	 * @param newCenterOfRotation The center of rotation of the camera.
	 */
	public void setCenterOfRotation(Vec3D newCenterOfRotation) {
		CenterOfRotation = new Vec3D(newCenterOfRotation);
	}

	/**
	 * The camera responds to mouse events (the user moving the mouse)
	 * to control the camera. Only matters with a MAYA camera.
	 * @param e The mouse event. The MAYA movement takes care of the rest.
	 */
	public synchronized void mouseEvent(MouseEvent e) {
		// FPS - this type of camera doesn't care about mouse events
		if (type == MAYA) {
			doMovementMAYA(e);
		}
	}

	/**
	 * Draw function - just runs the camera controls
	 */
	public synchronized void draw() {
		// Only switch out the camera in a new draw method if you're dealing
		// with a fps (it means a different "eyeing" type)
		if (type == FPS) {
			doMovementFPS();
		} else {
			// MAYA moves on mouse events, which Processing hands on just before this; marking each
			// frame makes a drag resumed after a pause span one frame, not the whole pause.
			LastAnimationTime = parent.millis();
		}
		parent.camera(Target.x, Target.y, Target.z, 
				Position.x, Position.y, Position.z, 
				UpVector.x, UpVector.y, UpVector.z);
	}

	/**
	 * Accesses the mouse scroll wheel for zooming.
	 * @param evt The mouse wheel event.
	 */
	public synchronized void mouseWheelMoved(MouseWheelEvent evt) {
		lastNotches = evt.getWheelRotation();
		PMatrix3D cameraDetails = getCameraDetails();
		// Called by AWT between frames, so each notch takes one frame's time from Processing's
		// frame rate, however long the mouse has rested. Synchronized, like draw and mouseEvent,
		// so it does not interleave with their updates of Position and Target.
		float timeDiff = 1000.0f / parent.frameRate;
		if (lastNotches != 0) {
			if (ZoomType == ZOOM_FORWARD) {// Use Dolly Zoom
				// Row 2 of the matrix points from Target toward Position; a positive notch count
				// moves both points toward Target by the same amount, so their distance stays the
				// same.
				Vec3D zoomVector = (new Vec3D(cameraDetails.m20, cameraDetails.m21, cameraDetails.m22)).scale(-1.0f * timeDiff * ZoomSpeed * lastNotches);
				Position.addSelf(zoomVector);
				Target.addSelf(zoomVector);
			} else if (ZoomType == ZOOM_CENTER) {// Use Focal Length Zoom (so subtract
										// CenterOfRotation)
				Vec3D PositionDifference = Position.sub(CenterOfRotation);
				Vec3D TargetDifference = Target.sub(CenterOfRotation);
				// For example, ZoomSpeed 2, 50 ms and one notch give 1.1, so both points end up
				// 10% farther from CenterOfRotation; minus one notch gives 0.9.
				float scaleAmount = 1 + (ZoomSpeed * timeDiff * lastNotches * 0.001f);
				PositionDifference.scaleSelf(scaleAmount);
				TargetDifference.scaleSelf(scaleAmount);
				Position = CenterOfRotation.add(PositionDifference);
				Target = CenterOfRotation.add(TargetDifference);
			}
			lastNotches = 0;
		}
	}

	//
	// Movement modes for the camera
	//

	/**
	 * Does the FPS movement on the camera. 
	 */
	private void doMovementFPS() {
		int now = parent.millis();
		int timeDiff = now - this.LastAnimationTime;
		this.LastAnimationTime = now;
		// Rotation is stored sign-flipped between frames; this flip and the one at the bottom
		// cancel, so easing and clamping work on the flipped values.
		Rotation.x *= -1;
		Rotation.y *= -1;
		// using Vec2D to track cursor Position
		Vec2D cursorPos = new Vec2D(parent.mouseX, parent.mouseY);
		// Target is rebuilt from the angles every frame: unit Z, rotated, then offset by Position
		// further down.
		Target.set(0, 0, 1);
		if (cursorPos.x != lastXPos || cursorPos.y != lastYPos) {// has the mouse moved?
			// on the first move, measure from the center of the window
			if (mouseMoved==false){
				// The first delta is measured from the window center, not from the initial (0,0).
				lastXPos = this.parent.width / 2;
				lastYPos = this.parent.height / 2;	
				mouseMoved=true;
			}
			
			// figure out the target normal from the mouse Position
			RotationEasing.y += ((this.lastXPos - cursorPos.x) / this.parent.width) * RotateSpeed * 10.0f * timeDiff;
			RotationEasing.x += ((this.lastYPos - cursorPos.y) / this.parent.height) * RotateSpeed * 10.0f * timeDiff;
		}
		if (!Equals(RotationEasing.x, 0)) {
			// Each frame adds a tenth of the easing and keeps 62.5% of it, so an easing value E
			// eventually adds about 0.267 * E degrees; it stops once within 0.0001 of zero.
			Rotation.x += RotationEasing.x/10;
			RotationEasing.x *= 0.625f;
		}
		if (!Equals(RotationEasing.y, 0)) {
			Rotation.y += RotationEasing.y/10;
			RotationEasing.y *= 0.625f;
		}
		// Clamp up/down viewing angle
		if (Rotation.x > MAX_VERTICAL_ANGLE) {
			Rotation.x = MAX_VERTICAL_ANGLE;
		}
		if (Rotation.x < -MAX_VERTICAL_ANGLE) {
			Rotation.x = -MAX_VERTICAL_ANGLE;
		}
		// define a matrix
		Matrix4 mat = new Matrix4();
		//  now do some Vec rotations according to angle
		mat.setRotationDegrees(new Vec3D(-Rotation.x, Rotation.y, 0));
		Target = mat.transformVect(Target);
		// Target is a unit direction here, so each key moves timeDiff * MoveSpeed units; with
		// MoveSpeed 2 and 16 ms, that is 32.
		Target.normalize();
		// now deal with Position changes
		if (parent.keyPressed) {
			// ---- Keyboard input to move ------------------------------//
			// use toxi's vector subtraction
			if (parent.key == keyMap[0]) {
				Position.subSelf(Target.scale(timeDiff * MoveSpeed));
			}
			if (parent.key == keyMap[1]) {
				Position.addSelf(Target.scale(timeDiff * MoveSpeed));
			}
		}
		
		// ---- Strafe left and right
		Vec3D strafevect = new Vec3D(Target.x,Target.y,Target.z);
		// The strafe direction is perpendicular to both the look direction and UpVector.
		strafevect.crossSelf(UpVector);
		strafevect.normalize(); 
		if (parent.keyPressed) {
			if (parent.key == keyMap[2]) {
				Position.addSelf(strafevect.scale(timeDiff * MoveSpeed));
			}
			if (parent.key == keyMap[3]) {
				Position.subSelf(strafevect.scale(timeDiff * MoveSpeed));
			}
		}
		// ---- compute the new target -----------------------------------//
		Target.addSelf(Position);	
		// ---- flip rotation to keep sane -------------------------------//
		// These two lines undo the flip made at the top of the method.
		Rotation.x *= -1;
		Rotation.y *= -1;
		// ---- set target normal ---------------------------------------//
		TargetNormal = Position.sub(Target).normalize();
		// Stored every frame, so the next delta covers only this frame's mouse motion.
		lastXPos = parent.mouseX;
		lastYPos = parent.mouseY;
	}

	private void doMovementMAYA(MouseEvent e) {
		parent.noCursor();
		PMatrix3D cameraDetails = getCameraDetails();
		float now = parent.millis();
		float timeDiff = now - this.LastAnimationTime;
		this.LastAnimationTime = (int) now;
		// If the mouse button is pressed, this activates the checks
		if (parent.mousePressed==true) {
			parent.noCursor();
			// Panning
			if (parent.mouseButton == PApplet.RIGHT) {
				// The first pressed event only records the cursor, so a drag starts without a jump
				// from an old position; the flags reset on release below.
				if (Translating == false) {
					lastXPos = parent.mouseX;
					lastYPos = parent.mouseY;
					Translating = true;
				} else {
					Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);
					if (cursorPos.x != lastXPos || cursorPos.y != lastYPos) {
						float offsetX = ((cursorPos.x - lastXPos) / parent.width) * timeDiff;
						float offsetY = ((cursorPos.y - lastYPos) / parent.height) * timeDiff;
						// Row 0 is the screen-horizontal axis and row 1 the vertical; Position and
						// Target move together, so the view direction does not change.
						Vec3D translateHorizontal = (new Vec3D(cameraDetails.m00, cameraDetails.m01, cameraDetails.m02)).scale(-1 * TranslateSpeed * offsetX);
						Vec3D translateVertical = (new Vec3D(cameraDetails.m10, cameraDetails.m11,cameraDetails.m12)).scale(TranslateSpeed * offsetY);
						Vec3D translateAmount = translateHorizontal.add(translateVertical);
						Position.addSelf(translateAmount);
						Target.addSelf(translateAmount);
						lastXPos = parent.mouseX;
						lastYPos = parent.mouseY;
					}
				}
			} 
			else if (parent.mouseButton == PApplet.LEFT) {
				// The modifiers must match exactly: a left drag alone rotates, shift plus left
				// zooms, and any other combination does nothing.
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK) { // Rotating 
					if (Rotating == false) {
						lastXPos = parent.mouseX;
						lastYPos = parent.mouseY;
						Rotating = true;
					} else {
						Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);
						if (cursorPos.x != lastXPos || cursorPos.y != lastYPos) {
							// For example, moving 40 px down a 400 px window over 20 ms gives
							// offsetY = 0.1 * 20 = 2.
							float offsetX = ((cursorPos.x - lastXPos) / parent.width) * -timeDiff;
							float offsetY = ((cursorPos.y - lastYPos) / parent.height) * timeDiff;
							// elevateVec is the axis for tilting up and down,
							// and strafeVec the axis for turning left and right
							Vec3D elevateVec = new Vec3D(cameraDetails.m00,cameraDetails.m01,cameraDetails.m02);
							Vec3D strafeVec = new Vec3D(cameraDetails.m10,cameraDetails.m11,cameraDetails.m12);
							// Combine strafing with elevating
							// Turned relative to CenterOfRotation, so the orbit centers there
							Position = Position.sub(CenterOfRotation).rotateAroundAxis(elevateVec,1.0f * offsetY);
							Position = Position.rotateAroundAxis(strafeVec,-1.0f * offsetX).add(CenterOfRotation);
							Target = Target.sub(CenterOfRotation).rotateAroundAxis(elevateVec,1.0f * offsetY);
							Target = Target.rotateAroundAxis(strafeVec,-1.0f * offsetX).add(CenterOfRotation);
							UpVector = UpVector.rotateAroundAxis(elevateVec,1.0f * offsetY);
							UpVector = UpVector.rotateAroundAxis(strafeVec,-1.0f * offsetX);	
							// Reset for the next update
							lastXPos = parent.mouseX;
							lastYPos = parent.mouseY;
						}
					}
				} 
				else if (e.getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.SHIFT_MASK)) { // Zooming
					Vec2D cursorPos = new Vec2D(parent.mouseX, parent.mouseY);
					if (Zooming == false) {
						lastYPos = parent.mouseY;
						Zooming = true;
					} else { // Change value only if the cursor has moved
						if (cursorPos.x != lastXPos || cursorPos.y != lastYPos) { 
							float offsetY = ((cursorPos.y - lastYPos) / parent.height) * timeDiff;
							if (ZoomType == ZOOM_FORWARD) {// Dolly Zoom
								Vec3D zoomVector = (new Vec3D(cameraDetails.m20, cameraDetails.m21, cameraDetails.m22)).scale(-1.0f * timeDiff * ZoomSpeed * offsetY);
								Position.addSelf(zoomVector);
								Target.addSelf(zoomVector);
							} else if (ZoomType == ZOOM_CENTER) {// Focal Length Zoom
														// (so subtract
														// CenterOfRotation)
								Vec3D PositionDifference = Position.sub(CenterOfRotation);
								Vec3D TargetDifference = Target.sub(CenterOfRotation);
								// Same scaling as the wheel zoom but with a factor of 0.008,
								// driven by vertical mouse travel.
								float scaleAmount = 1 + (ZoomSpeed * timeDiff * offsetY * 0.008f);
								PositionDifference.scaleSelf(scaleAmount);
								TargetDifference.scaleSelf(scaleAmount);
								Position = CenterOfRotation.add(PositionDifference);
								Target = CenterOfRotation.add(TargetDifference);
							}
							lastYPos = parent.mouseY;
						}
					}
				}
			}
		}
		if (parent.mousePressed==false) {
			Translating = false;
			Rotating = false;
			Zooming = false;
			parent.cursor();
		}
	}

	/**
	 * Builds a rotation whose rows are side, up and view direction. Each length is negated before
	 * dividing, so every normalized row points opposite the raw vector it came from.
	 */
	private PMatrix3D getCameraDetails() {
		PMatrix3D proj_matrix = new PMatrix3D();
		float Target_Position_x = this.Target.x - this.Position.x;
		float Target_Position_y = this.Target.y - this.Position.y;
		float Target_Position_z = this.Target.z - this.Position.z;
		float len = -PApplet.sqrt(Target_Position_x * Target_Position_x + Target_Position_y * Target_Position_y + Target_Position_z * Target_Position_z);
		// When Target equals Position, or up is parallel to the view, a row stays zero instead of
		// becoming NaN.
		if (len != 0.0f) {
			Target_Position_x /= len;
			Target_Position_y /= len;
			Target_Position_z /= len;
		}
		float up_x = this.UpVector.x;
		float up_y = this.UpVector.y;
		float up_z = this.UpVector.z;
		float side_x = up_y * Target_Position_z - up_z * Target_Position_y;
		float side_y = -up_x * Target_Position_z + up_z * Target_Position_x;
		float side_z = up_x * Target_Position_y - up_y * Target_Position_x;
		// Up is recomputed from the still unnormalized side; that is harmless, since it is
		// normalized afterwards.
		up_x = Target_Position_y * side_z - Target_Position_z * side_y;
		up_y = -Target_Position_x * side_z + Target_Position_z * side_x;
		up_z = Target_Position_x * side_y - Target_Position_y * side_x;
		len = -PApplet.sqrt(side_x * side_x + side_y * side_y + side_z * side_z);
		if (len != 0.0f) {
			side_x /= len;
			side_y /= len;
			side_z /= len;
		}
		len = -PApplet.sqrt(up_x * up_x + up_y * up_y + up_z * up_z);
		if (len != 0.0f) {
			up_x /= len;
			up_y /= len;
			up_z /= len;
		}
		// puts the calculated values into the proj_matrix variable						 
		proj_matrix.set(side_x, side_y, side_z, 0.0f, 
				up_x, up_y, up_z, 0.0f, 
				Target_Position_x, Target_Position_y, Target_Position_z, 0.0f, 
				0.0f, 0.0f, 0.0f, 1.0f );
		return proj_matrix;
	}

	/**
	 * Strict bounds: values exactly 0.0001 apart count as different.
	 */
	private boolean Equals(float first, float second) {
		// Return true if the two numbers passed are the same - with a .0001 fudge factor
		if ((first + 0.0001)>second && (first -0.0001)<second){
			return true;
		}
			return false;
	}
	
}
