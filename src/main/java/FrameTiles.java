/*
 * Internal window showing the PanelTiles palette, placed below the tools window at (10,350). The
 * palette sits inside a plain JPanel, whose default FlowLayout keeps it at its preferred size
 * instead of stretching it. Key presses go to a RaccourciListener for shortcuts.
 */
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class FrameTiles extends JInternalFrame {

	private static final long serialVersionUID = 3569048151545897198L;
	private ExternalFrame externe;
	
	//Tiles
	private PanelTiles paneTiles;
	
	public FrameTiles(ExternalFrame externe){
		super("Tiles");
		this.externe = externe;
		setSize(130,300);
		setLocation(10,350);
		setFocusable(true);
		addKeyListener(new RaccourciListener(externe));
		
		JPanel pane = new JPanel();
		paneTiles = new PanelTiles(externe);
		pane.add(paneTiles);
		getContentPane().add(pane);
		
		setVisible(true);
	}

	public ExternalFrame getExterne() {
		return externe;
	}

	public void setExterne(ExternalFrame externe) {
		this.externe = externe;
	}

	public PanelTiles getPaneTiles() {
		return paneTiles;
	}

	public void setPaneTiles(PanelTiles paneTiles) {
		this.paneTiles = paneTiles;
	}
}
