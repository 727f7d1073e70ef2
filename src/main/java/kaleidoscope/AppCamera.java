package kaleidoscope;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import processing.core.PApplet;
import processing.core.PMatrix3D;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

/**
 * Camera that Processing drives each frame through draw(). FPS mode steers from cursor offset and
 * keys, and MAYA mode orbits, pans and zooms with the mouse. Position, Target and UpVector are
 * used as given, not copied.
 */
public class AppCamera implements Camera, KaleidoscopeConstants, MathConstants {
	PApplet parent;
	
	public Vec3D Position;
	public Vec3D Rotation;
	public Vec3D Target;
	private Vec3D TargetNormal;
	private Vec3D storedPosition;
	private Vec3D storedTarget;
	private Vec3D UpVector;
	
	private float RotateSpeed;
	private float MoveSpeed;
	private float FOV;
	private float Aspect;
	private float Near;
	private float Far;
	
	private float LastAnimationTime;
	
	private boolean ALLOWCURSOR;

	private char[] keyMap;
	private float MAX_VERTICAL_ANGLE;
	
	private float drawingArm;
	
	CursorController CursorControl;
	MouseListener MouseListen;
	int mode;
	
	int type; //The current camera type
	
	boolean firstUpdate;
	
	//Translation Controls
	private boolean Rotating;
	private boolean Translating;
	private float TranslateSpeed;
	private float ZoomSpeed;
	private Vec3D CenterOfRotation;
	private int ZoomType;
	
	public AppCamera(PApplet parent) {
		this(parent, "FPS");
	}
	
	public AppCamera(PApplet parent, String cameraType) {
		this(parent, cameraType, new Vec3D(0, 0, 0), new Vec3D(1, 0, 1), new Vec3D(0, 1, 0));
	}
	
	public AppCamera(PApplet parent, String cameraType, Vec3D position, Vec3D target, Vec3D up) {
		this(parent, cameraType, position, target, up, 4, .75f);
	}
	
	public AppCamera(PApplet parent, String cameraType, Vec3D position, Vec3D target, Vec3D up, float rotateSpeed, float moveSpeed) {
		this.parent = parent;
		// Registered so Processing calls draw() every frame and dispose() on shutdown, with no
		// manual call needed.
		parent.registerDraw(this);
		parent.registerDispose(this);
		
		//Set the camera type
		if (cameraType.equals("FPS") || cameraType.equals("fps")) this.type = FPS;
		else if (cameraType.equals("MAYA") || cameraType.equals("maya") || cameraType.equals("Maya")) this.type = MAYA;
		
		//Setup the position, target and up vector for the camera.
		Position = position;
		Target = target;
		UpVector = up;
		TargetNormal = Position.sub(Target).normalize();
		Rotation = new Vec3D();

		RotateSpeed = rotateSpeed;
		MoveSpeed = moveSpeed;
		// Stored as well as applied, because the ray and screen-point math below rebuild the
		// frustum from these values. E.g. an 800x600 window gives aspect 1.333.
		setPerspective(PApplet.PI/3, (float)parent.width/parent.height, .5f, 100000);

		//Attach the cursor controller
		CursorControl = new CursorController(parent);

		// Starts the cursor at window center so the first FPS frame reads no offset.
		CursorControl.setPosition(.5f, .5f);

		// **************************	
		// Advanced camera-related variables 
		// **************************
		
		Translating = false;
		Rotating = false;
		
		ZoomSpeed = 2f;
		TranslateSpeed = 20;
		
		CenterOfRotation = new Vec3D(0, 0, 0);
		
		// The wheel scales the view about CenterOfRotation by default.
		ZoomType = ZOOM_CENTER;
		
		// Baseline for the per-frame millisecond deltas that scale all movement.
		LastAnimationTime = parent.millis();
		
		// **************************
		
		// **************************
		//	Key Mapping
		// **************************
		keyMap = new char[4];
		keyMap[0] = 'w';
		keyMap[1] = 's';
		keyMap[2] = 'a';
		keyMap[3] = 'd';
	
		//Set the max vertical angle to 89 degress
		MAX_VERTICAL_ANGLE = 89.0f;
		
		ALLOWCURSOR = false;
		
		parent.noCursor();

	}
	public void setPosition(Vec3D pos) {
		Position = pos;
	}

	public Vec3D getPosition() {
		return Position;
	}

	public void setTarget(Vec3D tar) {
		
		Target = tar;
	}

	public Vec3D getTarget() {
		return Target;
	}
	
	//Give the camera a new rotation.
	public void setRotation(Vec3D newRotation) {
		this.Rotation = new Vec3D(newRotation);
	}
	
	//Return a new vector that has the rotation in degrees
	public Vec3D getRotation() {
		return new Vec3D(Rotation);
	}
	
	public void setUpVector(Vec3D up) {
		UpVector = up;
	}
	
	public Vec3D getUpVector() {
		return UpVector;
	}

	//Return the vector to the target.
	public Vec3D getTargetDirection() {
		return Target.sub(Position);
	}
	
	//Change the rotate speed of the camera.
	public void setRotateSpeed(float rot) {
		RotateSpeed = rot;
	}
	
	//Change the move speed.
	public void setMoveSpeed(float move) {
		MoveSpeed = move;
	}
	
	//Change the translate speed.  This is the speed at which the camera moves side to side in a plane.
	public void setTranslateSpeed(float newTranslateSpeed) {
		TranslateSpeed = newTranslateSpeed;
	}
	
	public void setZoomSpeed(float newZoomSpeed) {
		ZoomSpeed = newZoomSpeed;
	}
	
	//For the FPS camera, the user can remap the controls if they want, otherwise they are just WSAD
	public void remapForward(char newForward) {
		keyMap[0] = newForward;
	}
	
	public void remapBackwards(char newBack) {
		keyMap[1] = newBack;
	}
	
	public void remapLeft(char newLeft) {
		keyMap[2] = newLeft;
	}
	
	public void remapRight(char newRight) {
		keyMap[3] = newRight;
	}
	
	//Set the maximum up angle for the camera in the FPS
	public void setMaxVerticalAngle(float newAngle) {
		MAX_VERTICAL_ANGLE = newAngle;
	}
	
	//Change the camera type to FPS
	public void setCameraToFPS() {
		type = FPS;
		// Resets any roll left by MAYA orbiting, which rotates UpVector.
		UpVector.set(0, 1, 0);
	}
	
	//Change the camera type to MAYA
	public void setCameraToMAYA() {
		type = MAYA;
	}
	
	//Swap the camera type between MAYA and FPS
	public void swapCameraType() {
		if (type == FPS) type = MAYA;
		else if (type == MAYA) {
			type = FPS;
			UpVector.set(0, 1, 0);
		}
	}
	
	//Store the camera into temporary vectors.
	private void storeCamera() {
		storedPosition = new Vec3D(Position);
		storedTarget = new Vec3D(Target);
	}
	
	//Set the camera back to the values it had before using storeCamera.
	private void revertCamera() {
		Position = storedPosition;
		Target = storedTarget;
	}
	
	//Change the perspective of the camera.  This pretty much functions like using the processing perspective,
	//But it firstly saves the data so we can project from the camera
	public void setPerspective(float fov, float aspect, float near, float far) {
		FOV = fov;
		Aspect = aspect;
		Near = near;
		Far = far;
		parent.perspective(fov, aspect, near, far);
	}
	
	public void setCenterOfRotation(Vec3D newCenterOfRotation) {
		CenterOfRotation = new Vec3D(newCenterOfRotation);
	}
	
	public void pre() {
	}

	public void keyEvent(KeyEvent e) {
	}
	
	public void mouseEvent(MouseEvent e) {
	}
	
	//Holding space frees the cursor and stores the camera
	private void checkEscape() {
		// Checked every frame. While space is held the cursor is shown, FPS movement is skipped
		// and the stored copy is refreshed each frame; the frame clock keeps running, so the first
		// frame after release spans only itself.
		if (parent.keyPressed && parent.key == ' ') {
			ALLOWCURSOR = true;
			parent.cursor();
			storeCamera();
			LastAnimationTime = parent.millis();
		} else {
			ALLOWCURSOR = false;
			parent.noCursor();
		}
	}
	
	public void draw() {
		if (type == FPS){
			checkEscape();
			if (!ALLOWCURSOR) {
				doMovementFPS();
			}
		} else if (type == MAYA) {
			doMovementMAYA();
		}
		
		parent.camera(Target.x, Target.y, Target.z, Position.x, Position.y, Position.z, UpVector.x, UpVector.y, UpVector.z);
	}
	
	private void doMovementFPS() {
		float now = parent.millis();
        // Milliseconds since the previous frame; every speed below is per millisecond.
        float timeDiff = now - LastAnimationTime;
        LastAnimationTime = now;
		
		//Set the rotation vector
		Rotation.x *= -1;
		Rotation.y *= -1;
		
		//FPS Camera Movement
		Vec2D cursorpos = CursorControl.getRelativePosition();
		
		// Target is rebuilt each frame as a unit direction from Rotation, then turned back into a
		// point.
		Target.set(0, 0, 1);
		
		if (!Equals(cursorpos.x, .5f) || !Equals(cursorpos.y, .5f)) {
			// Degrees gained scale with cursor offset and frame time. E.g. cursor x 0.6,
			// RotateSpeed 4 and 16 ms give (0.5-0.6)*4*16 = -6.4 on Rotation.y.
			Rotation.y += (.5f - cursorpos.x) * RotateSpeed * timeDiff;
			Rotation.x += (.5f - cursorpos.y) * RotateSpeed * timeDiff;
			//Return the mouse to the middle of the screen
			CursorControl.setPosition(.5f, .5f);
			
			//Clamp the vertical angle
			if (Rotation.x > MAX_VERTICAL_ANGLE) Rotation.x = MAX_VERTICAL_ANGLE;
			if (Rotation.x < -MAX_VERTICAL_ANGLE) Rotation.x = -MAX_VERTICAL_ANGLE;
		}
		Matrix4 mat = new Matrix4();
		
		// A fresh Vec3D is passed because setRotationDegrees scales its argument in place.
		mat.setRotationDegrees(new Vec3D(-Rotation.x, Rotation.y, 0));
		Target = mat.transformVect(Target);
		
		Target.normalize();
		
		//Keys
		if (parent.keyPressed != false) {
			// Only parent.key is read, so one key moves the camera per frame. E.g. 16 ms at
			// MoveSpeed 0.75 moves 12 units.
			if (parent.key == keyMap[0]) 
				Position.subSelf(Target.scale(timeDiff * MoveSpeed));
			if (parent.key == keyMap[1]) 
				Position.addSelf(Target.scale(timeDiff * MoveSpeed));
		}
		Vec3D strafevect = new Vec3D(Target.x, Target.y, Target.z);
		// Sideways axis; it is zero-length when Target is parallel to UpVector.
		strafevect.crossSelf(UpVector);
		strafevect.normalize();

		if (parent.keyPressed != false) {
			if (parent.key == keyMap[2])
				Position.addSelf(strafevect.scale(timeDiff * MoveSpeed));
			if (parent.key == keyMap[3])
				Position.subSelf(strafevect.scale(timeDiff * MoveSpeed));
		}
		// Must follow the key moves so the target point uses this frame's Position.
		Target.addSelf(Position);

		//Reverse the rotation
		Rotation.x *= -1;
		Rotation.y *= -1;
		
		//Update the target normal
		TargetNormal = Position.sub(Target).normalize();
		
		//*********************************************************
	}
	
	private void doMovementMAYA() {
		parent.noCursor();
		PMatrix3D cameraDetails = getCameraDetails();
		float now = parent.millis();
        float timeDiff = now - LastAnimationTime;
        LastAnimationTime = now;
		
		//First check if the mouse wheel has been scrolled
		if (CursorControl.lastNotches != 0) {
			if (ZoomType == ZOOM_FORWARD) {
				Vec3D zoomVector = new Vec3D(cameraDetails.m20, cameraDetails.m21, cameraDetails.m22);
				// Moves Position and Target together along the third basis row, so the view
				// direction is unchanged.
				zoomVector.scaleSelf((-1*timeDiff) * ZoomSpeed * CursorControl.lastNotches);
				
				Position.addSelf(zoomVector);
				Target.addSelf(zoomVector);
			} else if (ZoomType == ZOOM_CENTER) {
				Vec3D PositionDifference = Position.sub(CenterOfRotation);
				Vec3D TargetDifference = Target.sub(CenterOfRotation);
				// E.g. 16 ms, ZoomSpeed 2 and one notch give 1.032, so both points move 3.2%
				// farther from CenterOfRotation, and -1 notch gives 0.968. A product at or below
				// -1000 makes the scale zero or negative and flips the view through the center.
				float scaleAmount = 1 + timeDiff * ZoomSpeed * CursorControl.lastNotches * .001f;
				PositionDifference.scaleSelf(scaleAmount);
				TargetDifference.scaleSelf(scaleAmount);

				Position = CenterOfRotation.add(PositionDifference);
				Target = CenterOfRotation.add(TargetDifference);
			}
			CursorControl.lastNotches = 0;
		}
		
		if (parent.mousePressed != false) {
			parent.noCursor();
			if (parent.mouseButton == PApplet.RIGHT) {
				// The first pressed frame only centers the cursor, so the jump to center is not
				// read as a drag. Later frames use the offset from center.
				if (!Translating) {
					CursorControl.setToCenter();
					Translating = true;
				} else {
					Vec2D cursorPos = CursorControl.getRelativePosition();
					if (!Equals(cursorPos.x, .5f) || !Equals(cursorPos.y, .5f)) {
						float offsetX = (cursorPos.x - .5f)*timeDiff;
						float offsetY = (cursorPos.y - .5f)*timeDiff;
						
						//Get the initial forward/back backward/left translation
						Vec3D translateHorizontal;
						Vec3D translateVertical;
						translateHorizontal = new Vec3D(cameraDetails.m00, cameraDetails.m01, cameraDetails.m02);
						// The pan step scales with cursor offset, frame time and TranslateSpeed.
						// Moving both points keeps the view direction.
						translateHorizontal.scaleSelf((-1 * TranslateSpeed * offsetX));
						
						translateVertical = new Vec3D(cameraDetails.m10, cameraDetails.m11, cameraDetails.m12);
						translateVertical.scaleSelf((TranslateSpeed * offsetY));
						
						Vec3D translateAmount = translateHorizontal.add(translateVertical);
						
						Position.addSelf(translateAmount);
						Target.addSelf(translateAmount);						

						// Re-centering each frame makes the next offset the motion since this
						// frame.
						CursorControl.setToCenter();
					}
				}
			} else if (parent.mouseButton == PApplet.LEFT) {
				if (!Rotating) {
					CursorControl.setToCenter();
					Rotating = true;
				} else {
					Vec2D cursorPos = CursorControl.getRelativePosition();
					if (!Equals(cursorPos.x, .5f) || !Equals(cursorPos.y, .5f)) {
						// E.g. cursor x 0.6, 16 ms and RotateSpeed 4 give 0.1*16*4/10 = 0.64
						// radians.
						float offsetX = (cursorPos.x - .5f)*timeDiff*RotateSpeed/10;
						float offsetY = (cursorPos.y - .5f)*timeDiff*RotateSpeed/10;
						
						//Get the turning vectors.
						Vec3D elevateVec;
						Vec3D strafeVec;
						
						elevateVec = new Vec3D(cameraDetails.m00, cameraDetails.m01, cameraDetails.m02);
						strafeVec = new Vec3D(cameraDetails.m10, cameraDetails.m11, cameraDetails.m12);
	
						// rotateAroundAxis turns about an axis through the world origin, so the
						// points are turned relative to CenterOfRotation and the orbit centers
						// there. UpVector is turned too so the view keeps its roll.
						Position = Position.sub(CenterOfRotation).rotateAroundAxis(elevateVec, 1 * offsetY);
						Position = Position.rotateAroundAxis(strafeVec, -1 * offsetX).add(CenterOfRotation);
						Target = Target.sub(CenterOfRotation).rotateAroundAxis(elevateVec, 1 * offsetY);
						Target = Target.rotateAroundAxis(strafeVec, -1 * offsetX).add(CenterOfRotation);
						
						UpVector = UpVector.rotateAroundAxis(elevateVec, 1 * offsetY);
						UpVector = UpVector.rotateAroundAxis(strafeVec, -1 * offsetX);
						
						CursorControl.setToCenter();
					}
				}
			}
		} 
		// Releasing the mouse ends both drags, so the next press starts with a re-centering frame
		// again.
		if (parent.mousePressed == false) {
			Translating = false;
			Rotating = false;
			parent.cursor();
		}
	}
	
	//Return the 3D vector with the depth at mouse location
	public Vec3D getMouseProjection(float drawingArm_) {
		//Drawing arm is how far away from the Position(meaning camera) are we making our new vector
		Ray3D arm = getRayFromScreenCoordinates(new Vec2Di(parent.mouseX, parent.mouseY));
		// Ray3D is itself a Vec3D holding the origin, so this adds drawingArm_ times the ray
		// direction to Position.
		return arm.getDirection().scale(drawingArm_).add(arm);
	}
	
	//Returns a ray from the camera
	public Ray3D getRayFromScreenCoordinates(Vec2Di cursorPosition) {
		float Hnear = 2 * PApplet.tan(FOV/2) * Near;
		float Wnear = Hnear * Aspect;
		
		// E.g. FOV PI/3 gives Hfar = 2*tan(PI/6)*Far, about 1.155*Far, and Wfar = Hfar*Aspect.
		float Hfar = 2 * PApplet.tan(FOV/2) * Far;
		float Wfar = Hfar * Aspect;
		
		PMatrix3D camDetails = getCameraDetails();
		
		Vec3D tarVec = new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
		
		// Far-plane corners come from the basis rows: row 2 for depth, row 1 vertical, row 0
		// horizontal.
		Vec3D farCenter = Position.add(tarVec.scale(Far));
		Vec3D farLeftUp = farCenter.add(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
		Vec3D farRightUp = farCenter.add(elVec.scale(Hfar/2)).add(strafeVec.scale(Wfar/2));
		Vec3D farLeftDown = farCenter.sub(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
		
		Vec3D lefttoright = farRightUp.sub(farLeftUp);
		Vec3D uptodown = farLeftDown.sub(farLeftUp);
		
		// Fractions across the window from its top-left corner, 0 to 1 inside it. The direction is
		// interpolated between the far corners.
		float dx = (float)cursorPosition.x / parent.width;
		float dy = (float)cursorPosition.y / parent.height;
		
		Vec3D direction = farLeftUp.add(lefttoright.scale(dx)).add(uptodown.scale(dy));
		
		return new Ray3D(Position, direction.sub(Position));
	}
	
	//Gives a vector that gives the distance between Left and Right on the screen; this ranges on Far plane
	public Vec3D getFarLeftToRightDown() {
		float Hfar = 2 * PApplet.tan(FOV/2) * Far;
		float Wfar = Hfar * Aspect;
		
		PMatrix3D camDetails = getCameraDetails();
		
		Vec3D tarVec = new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
		
		Vec3D farCenter = Position.add(tarVec.scale(Far));
		Vec3D farLeftDown = farCenter.sub(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
		
		Vec3D farRightDown = farCenter.sub(elVec.scale(Hfar/2)).add(strafeVec.scale(Wfar/2));
		
		// Points from the lower-left far corner to the lower-right one, with length Wfar.
		return farRightDown.sub(farLeftDown);
	}
	
	//Gives the 3D point near the camera for the given screen coordinates
	public Vec3D get3DPositionOnScreen(Vec2Di screenCoords) {
		float Hnear = 2 * PApplet.tan(FOV/2) * Near;
		float Wnear = Hnear * Aspect;
		PMatrix3D camDetails = getCameraDetails();
		
		Vec3D tarVec = new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
		
		Vec3D nearCenter = Position.add(tarVec.scale(Near));
		
		// parent.width / 2 is integer division. E.g. width 800 and x 600 give (600-400)/800 =
		// 0.25, in -0.5..0.5 across the window.
		float offsetX = screenCoords.x - parent.width / 2;
		offsetX /= parent.width;
		float offsetY = screenCoords.y - parent.height / 2;
		offsetY /= parent.height;
		
		// The offset is three times the near-plane size per unit fraction, measured from the
		// near-plane center.
		nearCenter.addSelf(strafeVec.scale(offsetX*Wnear*3));
		nearCenter.subSelf(elVec.scale(offsetY*Hnear*3));
		
		return nearCenter;
	}
	
	/**
	 * Basis rows are side, up, and the unit vector from Target toward Position (the negative
	 * length flips it). E.g. Position (0,0,0), Target (0,0,5) and up (0,1,0) give rows (1,0,0),
	 * (0,-1,0), (0,0,-1).
	 */
	private PMatrix3D getCameraDetails(){
		PMatrix3D projMatrix = new PMatrix3D();
		float dx = Target.x - Position.x;
		float dy = Target.y - Position.y;
		float dz = Target.z - Position.z;
		float len = -PApplet.sqrt(dx*dx + dy*dy + dz*dz);
		// When Target equals Position the division is skipped, and when UpVector is parallel to
		// the view the side and up rows stay zero.
		if (len != 0) {
		dx /= len;
		dy /= len;
		dz /= len;
		}

		float vx = UpVector.x;
		float vy = UpVector.y;
		float vz = UpVector.z;

		float sx = vy*dz - vz*dy;
		float sy = -vx*dz + vz*dx;
		float sz = vx*dy - vy*dx;

		// Built from the side vector before its normalization; this row is normalized separately
		// below.
		vx = dy*sz - dz*sy;
		vy = -dx*sz + dz*sx;
		vz = dx*sy - dy*sx;

		len = -PApplet.sqrt(sx*sx + sy*sy + sz*sz);
		if (len != 0) {
		sx /= len;
		sy /= len;
		sz /= len;
		}

		len = -PApplet.sqrt(vx*vx + vy*vy + vz*vz);
		if (len != 0) {
		vx /= len;
		vy /= len;
		vz /= len;
		}
		
		projMatrix.set(sx, sy, sz, 0,
                     vx,  vy,  vz, 0,
                     dx,  dy,  dz, 0,
                      0,   0,   0, 1);
		return projMatrix;
		
	}
	
	private boolean Equals(float first, float second) {
		// True when the values are within 0.0001 of each other, so a near-centered cursor counts
		// as centered.
		if ((first + .0001) > second && (first - .0001) < second) return true;
		else return false;
	}
	
	public void dispose() {
	}
}
