/*
 * Main window of the map editor. It fills the screen minus a 100-pixel margin, uses a JDesktopPane
 * as its content pane and places the tools and tiles internal frames on it. It holds the state the
 * other frames share: the list of open map frames, the index of the active one and the selected
 * tile, all reached through its getters and setters. Clicking the window takes keyboard focus
 * back, so its RaccourciListener receives key presses.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.event.InternalFrameEvent;

public class ExternalFrame extends JFrame implements MouseListener {

	private static final long serialVersionUID = -270129982155062446L;
	
	/**
	 * Open map frames. Each frame's index field is kept equal to its position here, and closing a
	 * frame shifts the later ones down.
	 */
	private ArrayList<FrameMapView> mapTab = new ArrayList<FrameMapView>();
	
	private JDesktopPane desktop;
	/**
	 * Position in mapTab of the active map frame; it becomes -1 once the last map is closed.
	 */
	private int indexCourant;
	
	private FrameOutils outils;
	private FrameTiles tiles;
	/**
	 * Tile selected for drawing; it starts at 0.
	 */
	private int currentTile;
	
	public static void main(String[] args) {
		new ExternalFrame();
	}

	public ExternalFrame() {
		super("StillAliveDS Map Editor");
	
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen the window is 1820x980.
		setSize(screenSize.width - 100, screenSize.height - 100);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addMouseListener(this);
		addKeyListener(new RaccourciListener(this));
		
		//Création d'un bureau
		desktop = new JDesktopPane();
		// The desktop replaces the content pane so internal frames can be added to it, and the
		// background colour is then set on the desktop.
		setContentPane(desktop);
		getContentPane().setBackground(new Color(190,190,190));
		
		//Frames generales (outils)
		outils = new FrameOutils(this);
		
		tiles = new FrameTiles(this);
		
		currentTile = 0;
		
		desktop.add(outils);
		desktop.add(tiles);
		
		//Active le déplacement en live des fenetres
		desktop.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
	}
	
	/**
	 * Clicking the bare window gives it focus again, so key shortcuts reach its RaccourciListener.
	 */
	public void mouseClicked(MouseEvent e) {
		//La fenetre principale reprend le focus
		requestFocus();
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	public void keyReleased(KeyEvent e) {}
	
	public void keyTyped(KeyEvent e) {}

	public void internalFrameDeactivated(InternalFrameEvent e) {}
	
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	
	public void internalFrameIconified(InternalFrameEvent e) {}
	
	public void internalFrameOpened(InternalFrameEvent e) {}
	
	public JDesktopPane getDesktop() {
		return desktop;
	}

	public void setDesktop(JDesktopPane desktop) {
		this.desktop = desktop;
	}

	public ArrayList<FrameMapView> getMapTab() {
		return mapTab;
	}

	public void setMapTab(ArrayList<FrameMapView> mapTab) {
		this.mapTab = mapTab;
	}

	public int getIndexCourant() {
		return indexCourant;
	}

	public void setIndexCourant(int indexCourant) {
		this.indexCourant = indexCourant;
	}

	public FrameOutils getOutils() {
		return outils;
	}

	public void setOutils(FrameOutils outils) {
		this.outils = outils;
	}

	public FrameTiles getTiles() {
		return tiles;
	}

	public void setTiles(FrameTiles tiles) {
		this.tiles = tiles;
	}

	public int getCurrentTile() {
		return currentTile;
	}

	public void setCurrentTile(int currentTile) {
		this.currentTile = currentTile;
	}
	
}
