import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Classe perméttant de gérer les raccourcis clavier
 *
 */
public class RaccourciListener implements KeyListener {

	/*------------------------------------------------------ VARIABLES ------------------------------------------------------*/

	/**
	 * Etat de la fenètre externe
	 */
	private ExternalFrame externe;

	/*------------------------------------------------------ CONSTRUCTEUR ------------------------------------------------------*/

	/**
	 * Constructeur de la classe RaccourciListener
	 * 
	 * @param externe
	 *            état de la fenètre externe
	 */
	public RaccourciListener(ExternalFrame externe) {
		this.externe = externe;
	}

	/*------------------------------------------------------ METHODES ------------------------------------------------------*/

	/**
	 * Exécute l'action liée au raccourci clavier pressé
	 * (Ctrl+N, Ctrl+O, Ctrl+S, Ctrl+Maj+S)
	 * 
	 * @param e
	 *            un évenement (appuie sur une touche)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// The modifier text is compared whole, so only Ctrl alone matches and Ctrl with Alt or
		// Shift falls through. The text follows the AWT locale ("Maj" names Shift in French), so
		// Ctrl with Shift is compared with the text that locale gives for it.
		if (KeyEvent.getKeyModifiersText(e.getModifiers()).equals("Ctrl")) {
			if (e.getKeyCode() == KeyEvent.VK_N) {
				externe.getOutils().getPanel().newWindow();
			} else if (e.getKeyCode() == KeyEvent.VK_O) {
				externe.getOutils().getPanel().openWindow();
			} else if (e.getKeyCode() == KeyEvent.VK_S) {
				externe.getOutils().getPanel().save();
			}

		} else if (KeyEvent.getKeyModifiersText(e.getModifiers()).equals(KeyEvent.getKeyModifiersText(InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK))) {
			// Under Ctrl+Shift only S is bound, giving Save As; other keys do nothing.
			if (e.getKeyCode() == KeyEvent.VK_S) {
				externe.getOutils().getPanel().saveAs();
			}
		}
	}

	/**
	 * Shortcuts fire on key press only, so release and typed events are ignored.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

}
