package kaleidoscope;

import java.awt.AWTException;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import processing.core.PApplet;

/***************************************************
Acts like a mouse, but can track wheel.
Gives positional values for entire screen.
***************************************************/
public class CursorController implements MouseWheelListener{
	private PApplet parent;
	private Robot robot;
	public int lastNotches;

	public CursorController(PApplet parent_) {
		parent = parent_;
		parent.addMouseWheelListener(this);
		try {
			// Robot creation can fail, e.g. headless. robot then stays null and setPosition
			// catches the resulting exception and skips the move.
			robot = new Robot();
		} catch (AWTException e) {
		}
		lastNotches = 0;
	}
	
	public void mouseWheelMoved(MouseWheelEvent evt) {
		// Keeps only the latest event's count, not a sum; AppCamera clears it after use.
		lastNotches = evt.getWheelRotation();
	}
	
	//Robot: Set the mouse to a specified position in the window. Scales from 0 to 1.
	public void setPosition(float xScale, float yScale){
		//Get Frame upleft
		Vec2Di p = getFrameUpLeft();
		//Set position, try catch the null pointer
		try {robot.mouseMove((int)(xScale*parent.width + p.x), (int)(yScale*parent.height + p.y));
		}catch(NullPointerException e) {}
	}
	
	//Robot: Set the mouse to the center of screen!
	public void setToCenter() {
		setPosition(.5f,.5f);
	}
	//Get position as percentages across the window or screen.
	public Vec2D getRelativePosition() {
		// Until the mouse first moves, and whenever it sits exactly at (0,0), the cursor reads as
		// centered so no motion results.
		if (parent.firstMouse == false) {
		if (parent.mouseX != 0 || parent.mouseY != 0) {
			return new Vec2D((float)parent.mouseX/parent.width,
					(float)parent.mouseY/parent.height);
		}
		}
		return new Vec2D(.5f,.5f);
	}
	
	//Get the monitor coordinates of the upper-left hand corner of the drawing frame
	public Vec2Di getFrameUpLeft() {
		Point p;
		try {p = parent.getLocationOnScreen();}
		//If something is wrong, leave it to processing for safety!
		catch(IllegalComponentStateException ex) {
			// The fallback assumes the window is centered on the screen.
			p = new Point(parent.screen.width/2 - parent.width/2,
					parent.screen.height/2 - parent.height/2);
		}
		return new Vec2Di(p.x,p.y);
	}
}
