/*
 * Declares the camera operations other code can call: reading and setting position, target,
 * rotation and up vector, tuning the rotate, move, translate and zoom speeds, and placing the
 * center that orbiting turns around.
 */
package kaleidoscope;

import toxi.geom.Vec3D;

public interface Camera {
	
	public void setPosition(Vec3D pos);
	
	public Vec3D getPosition();
	
	public void setTarget(Vec3D tar);
	
	public Vec3D getTarget();
	
	public void setRotation(Vec3D newRotation);
	
	public Vec3D getRotation();
	
	public Vec3D getUpVector();
	
	public void setUpVector(Vec3D up);
	
	public void setRotateSpeed(float rot);
	
	public void setMoveSpeed(float move);
	
	public void setTranslateSpeed(float newTranslateSpeed);
	
	public void setZoomSpeed(float newZoomSpeed);
	
	public void setCenterOfRotation(Vec3D newCenterOfRotation);
	
}
