/*
 * Prints the notch count of each mouse wheel event to standard output.
 */
package kaleidoscope;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseListener implements MouseWheelListener{
	public void mouseWheelMoved(MouseWheelEvent e) {
		int notches = e.getWheelRotation();        
		System.out.println(notches);
	}
}
