/*
 * Internal tools window of 130x330 pixels in the desktop's top-left corner, holding a PanelOutils;
 * key presses go to a RaccourciListener so shortcuts work while it has focus.
 */
import javax.swing.JInternalFrame;

public class FrameOutils extends JInternalFrame {

	private static final long serialVersionUID = -1289159884588909922L;
	
	private ExternalFrame externe;
	private PanelOutils panel;
	
	public FrameOutils(ExternalFrame externe){
		super("Tools");
		this.externe = externe;
		setSize(130,330);
		setLocation(10,10);
		setFocusable(true);
		addKeyListener(new RaccourciListener(externe));
		
		panel = new PanelOutils(externe);
		add(panel);
		setVisible(true);
	}

	public PanelOutils getPanel() {
		return panel;
	}

	public void setPanel(PanelOutils panel) {
		this.panel = panel;
	}
}
