/*
 * Internal window that edits one 32x24 tile map, stored as 768 ints in row-major order and drawn
 * by a PanelMapView. A map is either blank or loaded from a text file whose tokens are translated
 * through the tools panel's inverse tile table. Key presses drive editing: Alt for dragging, Ctrl
 * shortcuts for undo/redo, grid, background, edit mode, cut, copy and paste, and Delete; changes
 * recorded through panel.addUndo are walked by makeUndo and makeRedo using undoIndex. Closing asks
 * to save when the title carries a '*', then removes the frame from the main window's list and
 * renumbers the rest.
 */
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class FrameMapView extends JInternalFrame implements InternalFrameListener,KeyListener {

	private static final long serialVersionUID = 6083645622303597302L;
	
	private ExternalFrame externe;
	private PanelMapView panel;
	/**
	 * Tile values of the map, 32 columns by 24 rows; cell (x, y) is at x + y*32, so (3, 2) is at
	 * 67.
	 */
	private int[] mapTab = new int[768];
	/**
	 * Position of this frame in the main window's map list.
	 */
	private int index;
	/**
	 * Position in the panel's undo list of the snapshot currently shown.
	 */
	private int undoIndex;
	
	private boolean altPushed;
	private boolean ctrlPushed;
	private boolean editMode;
	
	/**
	 * Clipboard of cells together with their tile values as taken at copy time; Ctrl+V writes them
	 * back at their stored coordinates.
	 */
	private ArrayList<MyPoint> pointsCopier = new ArrayList<MyPoint>();
	
	public FrameMapView(String title,ExternalFrame externe) {
		super(title);
		this.externe = externe;
		setSize(271,227);
		int modif = externe.getMapTab().size();
		// New windows cascade 30 pixels per map already open: with two open, the frame goes to
		// (210, 70).
		setLocation(150 + 30*modif, 10+30*modif);
		setClosable(true);
		setFocusable(true);
		setIconifiable(true);
		addInternalFrameListener(this);
		addKeyListener(this);
		addKeyListener(new RaccourciListener(externe));
		// Closing is handled in internalFrameClosing so the save prompt can cancel it.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		
		altPushed = false;
		ctrlPushed = false;
		
		panel = new PanelMapView(externe,this);
		getContentPane().add(panel);
		setVisible(true);
		// index takes the count of maps already listed and becomes the active index.
		index = externe.getMapTab().size();
		externe.setIndexCourant(index);
	}
	
	public FrameMapView(String title,ExternalFrame externe,String path) {
		super(title);
		this.externe = externe;
		setSize(271,227);
		int modif = externe.getMapTab().size();
		setLocation(150 + 30*modif, 10+30*modif);
		setClosable(true);
		setFocusable(true);
		setIconifiable(true);
		addInternalFrameListener(this);
		addKeyListener(this);
		addKeyListener(new RaccourciListener(externe));
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		
		// The panel must exist before chargerTab runs, since loading sets its background.
		panel = new PanelMapView(externe,this);
		mapTab = chargerTab(path);
		panel.redoUndo();
		getContentPane().add(panel);
		setVisible(true);
		index = externe.getMapTab().size();
		externe.setIndexCourant(index);
	}
	
	/**
	 * Reads only the first line of the file: 768 tile keys translated through the tools panel's
	 * inverse tile table, then skipped tokens, then the background number. On an I/O error the
	 * trace is printed and the array is returned as filled so far; a missing or non-numeric token
	 * throws out of the method instead.
	 */
	public int[] chargerTab(String path) {
		int[] tab = new int[768];
		//Ouverture du fichier pour lecture
		try (BufferedReader lire = new BufferedReader(new FileReader(path))) {
			String ligne = lire.readLine();
			StringTokenizer tok = new StringTokenizer(ligne, " ");
			
			for (int i = 0; i < tab.length; i++) {
				int key = Integer.parseInt(tok.nextToken());
				tab[i] = externe.getOutils().getPanel().getCorrespInverseTiles().get(key);
			}
			
			//Saute les configs de collision
			for (int i = 0; i < tab.length+1; i++) {
				tok.nextToken();
			}
			
			//Récupère le fond d'écran
			panel.setBack(Integer.parseInt(tok.nextToken()));
			
			return tab;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tab;
	}
	
	public void internalFrameActivated(InternalFrameEvent e) {
		externe.setIndexCourant(index);
	}
	
	public void internalFrameClosed(InternalFrameEvent e) {}
	
	public void internalFrameClosing(InternalFrameEvent e) {
		//Demande de sauvegarde si modifs
		int rep = JOptionPane.NO_OPTION;
		// A '*' in the title marks unsaved changes; without one the frame closes without asking.
		if (getTitle().indexOf("*") != -1) {
			rep = JOptionPane.showConfirmDialog(this, "Save changes before exit ?", "StillAliveDS Editor", JOptionPane.YES_NO_CANCEL_OPTION);
		}
		
		// Cancel, or dismissing the dialog, leaves the frame open.
		if (rep == JOptionPane.YES_OPTION || rep == JOptionPane.NO_OPTION) {
			if (rep == JOptionPane.YES_OPTION) {
				externe.getOutils().getPanel().save();
			}
			
			externe.getMapTab().remove(index);
			//Mise à jour des index des fenetres
			for (int i = index; i < externe.getMapTab().size(); i++) {
				externe.getMapTab().get(i).setIndex(externe.getMapTab().get(i).getIndex() - 1);
			}
			
			// The last listed map becomes active; with none left the index is -1 and nothing is
			// selected.
			externe.setIndexCourant(externe.getMapTab().size() - 1);
			if (externe.getIndexCourant() >= 0) {
				try {
					externe.getMapTab().get(externe.getIndexCourant()).setSelected(true);
				} catch (PropertyVetoException e1) {
					e1.printStackTrace();
				}
			}
			// Focus returns to the main window so its shortcuts keep working.
			externe.requestFocus();
			dispose();
		}
	}
	
	public void keyPressed(KeyEvent e) {
		//Drag d'une map si Alt est pressé
		if (KeyEvent.getKeyModifiersText(e.getModifiers()).equals("Alt") && !isEditMode()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			altPushed = true;
		//Undo/Redo avec Ctrl + z/y
		}
		else if (KeyEvent.getKeyModifiersText(e.getModifiers()).equals("Ctrl")) {
			if (e.getKeyCode() == KeyEvent.VK_Z) {
				makeUndo();
			}
			else if (e.getKeyCode() == KeyEvent.VK_Y) {
				makeRedo();
			}
			//Activation/Désactivation de la grille
			else if (e.getKeyCode() == KeyEvent.VK_G) {
				panel.setGrid(!panel.isGrid());
				this.repaint();
			}
			//Fond précédent
			else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				int back = panel.getBack();
				back--;
				// Steps back through the backgrounds and wraps: with four backgrounds, 0 becomes
				// 3.
				if (back < 0) {
					back = externe.getTiles().getPaneTiles().getFonds().length-1;
				}
				panel.setBack(back);
				// The title is marked as unsaved only once.
				if (getTitle().indexOf("*") == -1) {
					setTitle(getTitle()+"*");
				}
				repaint();
			}
			//Fond suivant
			else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				int back = panel.getBack();
				back++;
				// Wraps to the first background: with four, 3 becomes 0.
				if (back == externe.getTiles().getPaneTiles().getFonds().length) {
					back = 0;
				}
				panel.setBack(back);
				if (getTitle().indexOf("*") == -1) {
					setTitle(getTitle()+"*");
				}
				repaint();
			}
			//Edition
			else if (e.getKeyCode() == KeyEvent.VK_E) {
				setEditMode(!isEditMode());
				//On enleve toutes les autres notifs
				setCtrlPushed(false);
				setCursor(Cursor.getDefaultCursor());
				// Toggling edit mode drops the current selection; with both corners at (-1,-1),
				// genererPointsCopier yields an empty list.
				panel.getPointsEdit().clear();
				panel.setPtDepart(new Point(-1,-1));
				panel.setPtArrivee(new Point(-1,-1));
				if (isEditMode()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				}
				repaint();
			}
			//Couper
			else if (e.getKeyCode() == KeyEvent.VK_X) {
				pointsCopier.clear();
				//Generation des points à copier
				pointsCopier = genererPointsCopier();
				
				//Vide les cases qui sont copiées dans le presse paier
				for (int i = 0; i < pointsCopier.size(); i++) {
					// The cut cells are emptied by writing tile 0.
					setMapTabValue(pointsCopier.get(i).x + pointsCopier.get(i).y * 32,0);
				}
				
				// Records the new state through panel.addUndo so it can be undone.
				panel.addUndo();
				repaint();
				return;
			}
			//Copier (seul)
			else if (e.getKeyCode() == KeyEvent.VK_C) {
				pointsCopier.clear();
				//Generation des points à copier
				pointsCopier = genererPointsCopier();
			}
			//Coller
			else if (e.getKeyCode() == KeyEvent.VK_V) {
				//Dessine les points à copier
				for (int i = 0; i < getPointsCopier().size(); i++) {
					int x = getPointsCopier().get(i).x;
					int y = getPointsCopier().get(i).y;
					// Cells moved off the 32x24 grid are skipped rather than wrapped into another
					// row.
					if (x >= 0 && x < 32 && y >= 0 && y < 24) {
						int place = x + y * 32;
						if (place >= 0 && place < 768) {
							setMapTabValue(place, getPointsCopier().get(i).tile);	
						}
					}
				}

				panel.addUndo();
				repaint();
				return;
			}
		}
		//Suppression de la sélection
		else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			pointsCopier.clear();
			//Generation des points à copier
			pointsCopier = genererPointsCopier();
			
			//Vide les cases sélectionnées
			for (int i = 0; i < pointsCopier.size(); i++) {
				setMapTabValue(pointsCopier.get(i).x + pointsCopier.get(i).y * 32,0);
			}
			// After Delete, the selection is not kept as clipboard content.
			pointsCopier.clear();
			panel.addUndo();
			repaint();
			return;
		}
	}
	
	public void keyReleased(KeyEvent e) {
		// Only releasing Alt ends the drag state; in edit mode the cursor stays a crosshair.
		if (e.getKeyCode() == KeyEvent.VK_ALT && !isEditMode()) {
			setCursor(Cursor.getDefaultCursor());
			altPushed = false;
		}
	}
	
	/**
	 * Lists the cells of the rectangle between the panel's start and end points. The rectangle is
	 * normalised so either drag direction works, and its far edge is excluded: start (2,3) and end
	 * (5,1) give columns 2 to 4 and rows 1 to 2, six cells.
	 */
	public ArrayList<MyPoint> genererPointsCopier() {
		ArrayList<MyPoint> p = new ArrayList<MyPoint>();
		//Gestion des points à copier sur la map
		int lX = Math.abs(panel.getPtDepart().x - panel.getPtArrivee().x);
		int lY = Math.abs(panel.getPtDepart().y - panel.getPtArrivee().y);
		int dX = panel.getPtDepart().x;
		int dY = panel.getPtDepart().y;
		if (panel.getPtDepart().x > panel.getPtArrivee().x) {
			dX = panel.getPtArrivee().x;
		}
		if (panel.getPtDepart().y > panel.getPtArrivee().y) {
			dY = panel.getPtArrivee().y; 
		}
		for (int i = dX; i < dX + lX; i++) {
			for (int j = dY; j < dY + lY; j++) {
				p.add(new MyPoint(i,j,getMapTab()[i+j*32]));
			}
		}
		return p;
	}
	
	/**
	 * Shifts every clipboard point by (x, y) and keeps the stored tile values, so a later paste
	 * lands at the moved spot.
	 */
	public void deplacerPointsCopier(int x,int y) {
		for (int i = 0; i < pointsCopier.size(); i++) {
			pointsCopier.get(i).x += x;
			pointsCopier.get(i).y += y;
		}
	}

	/**
	 * Steps back one snapshot, stopping at the first, and copies it into the existing array cell
	 * by cell, so holders of the mapTab reference see the change.
	 */
	public void makeUndo() {
		undoIndex--;
		if (undoIndex < 0) {
			undoIndex = 0;
		}
		for (int i = 0; i < 768; i++) {
			mapTab[i] = panel.getUndo().get(undoIndex)[i];
		}
		panel.repaint();
	}
	
	/**
	 * Steps forward and stops at the last snapshot: with three stored, index 2 stays 2.
	 */
	public void makeRedo() {
		undoIndex++;
		if (undoIndex == panel.getUndo().size()) {
			undoIndex = panel.getUndo().size()-1;
		}
		for (int i = 0; i < 768; i++) {
			mapTab[i] = panel.getUndo().get(undoIndex)[i];
		}
		panel.repaint();
	}
	
	public void keyTyped(KeyEvent e) {}
	public void internalFrameDeactivated(InternalFrameEvent e) {}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}

	public int[] getMapTab() {
		return mapTab;
	}

	public void setMapTab(int[] mapTab) {
		this.mapTab = mapTab;
	}
	
	/**
	 * index must lie in 0 to 767, or the array access throws.
	 */
	public void setMapTabValue(int index,int value) {
		this.mapTab[index] = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public PanelMapView getPanel() {
		return panel;
	}
	
	public void setPanel(PanelMapView panel) {
		this.panel = panel;
	}

	public int getUndoIndex() {
		return undoIndex;
	}

	public void setUndoIndex(int undoIndex) {
		this.undoIndex = undoIndex;
	}

	public boolean isAltPushed() {
		return altPushed;
	}

	public void setAltPushed(boolean altPushed) {
		this.altPushed = altPushed;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public ArrayList<MyPoint> getPointsCopier() {
		return pointsCopier;
	}

	public void setPointsCopier(ArrayList<MyPoint> pointsCopier) {
		this.pointsCopier = pointsCopier;
	}

	public boolean isCtrlPushed() {
		return ctrlPushed;
	}

	public void setCtrlPushed(boolean ctrlPushed) {
		this.ctrlPushed = ctrlPushed;
	}
}
