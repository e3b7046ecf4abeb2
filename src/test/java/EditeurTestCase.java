import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Opens the real editor window for each test, and sends events the way Swing would.
 */
public abstract class EditeurTestCase {

	protected static final int CTRL = InputEvent.CTRL_MASK;

	protected ExternalFrame externe;

	@Before
	public void ouvrirEditeur() {
		externe = new ExternalFrame();
	}

	@After
	public void fermerEditeur() {
		externe.dispose();
	}

	protected FrameMapView nouvelleCarte() {
		externe.getOutils().getPanel().newWindow();
		return externe.getMapTab().get(externe.getMapTab().size() - 1);
	}

	/** A mouse event at the centre of cell (x,y) at zoom 8. */
	protected void souris(Component c, int id, int boutons, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), boutons, x*8 + 4, y*8 + 4, 1, false));
	}

	/** Left press on cell (x1,y1), drag to (x2,y2), release. */
	protected void glisser(Component c, int x1, int y1, int x2, int y2) {
		souris(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, x1, y1);
		souris(c, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, x1, y1);
		souris(c, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, x2, y2);
		souris(c, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, x2, y2);
	}

	protected void touche(KeyListener l, Component source, int modifiers, int code) {
		l.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Approves the next file dialog with this file, from another thread, as a user would. */
	protected void repondreDialogue(File fichier) {
		Thread t = new Thread(() -> {
			for (int essai = 0; essai < 200; essai++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser choix = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							choix.setSelectedFile(fichier);
							choix.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
