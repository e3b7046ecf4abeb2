/*
 * A Swing panel that draws and edits a 32-by-24 tile map held by the inner frame, at a zoom of 8
 * to 24 pixels per cell. In normal mode, mouse events paint, erase, flood-fill or pick tiles; in
 * edit mode they drag out a rectangular selection and move it while Ctrl is held. Each mouse
 * release stores a full copy of the 768-cell map in the undo list, whose current position the
 * inner frame keeps. Painting reads tile and background images from the external frame.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class PanelMapView extends JPanel implements MouseMotionListener, MouseListener, MouseWheelListener{
	private static final long serialVersionUID = -5698772718301791537L;

	/**
	 * zoom is the pixel size of one cell and the wheel keeps it between 8 and 24; back indexes the
	 * array of background images.
	 */
	private int zoom, back;
	private ExternalFrame externe;
	private FrameMapView interne;
	private ArrayList<Color> couleurs = new ArrayList<Color>();
	/**
	 * Full map snapshots, oldest first; entry 0 is the map as it was at construction.
	 */
	private ArrayList<int[]> undo = new ArrayList<int[]>();
	private boolean grid;
	/**
	 * Cells with the tile they held, at most one entry per coordinate when added through ajouter.
	 */
	private ArrayList<MyPoint> pointsEdit = new ArrayList<MyPoint>();
	/**
	 * The two selection corners are in cell units; an x of -1 means there is no selection.
	 */
	private Point ptDepart = new Point(-1, -1);
	private Point ptArrivee = new Point(-1, -1);
	/**
	 * First and latest cell of a Ctrl drag; their difference is the selection's pending move,
	 * shown while dragging and applied on release.
	 */
	private Point departMove = new Point(-1, -1);
	private Point arriveeMove = new Point(-1, -1);
	private int couleur;
	
	public PanelMapView(ExternalFrame externe, FrameMapView interne){
		this.externe = externe;
		this.interne = interne;
		zoom = 8;
		grid = true;
		back = 0;
		couleur = 0;
		couleurs.add(Color.MAGENTA);
		couleurs.add(Color.GREEN);
		couleurs.add(Color.BLUE);
		
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addMouseWheelListener(this);
		
		// Copied element by element so the first snapshot does not follow later edits of the map.
		int[] map = new int[768];
		for (int i=0; i < 768; i++){
			map[i] = interne.getMapTab()[i];
		}
		undo.add(map);
	}
	
	public void paintComponent(Graphics g){
		couleur++;
		Image fond = externe.getTiles().getPaneTiles().getFonds()[back];
		
		// The background scales with the grid: 256+32*(zoom-8) equals 32*zoom, so at zoom 10 it is
		// 320 by 240.
		g.drawImage(fond, 1, 1, (256+(32*(zoom-8))), (192+(24*(zoom-8))), this);
		for (int i=0; i < 32; i++){
			for (int j=0; j < 24; j++){
				
				// Cell (i, j) lives at index i+32*j, with rows of 32 cells; its value indexes the
				// tile images.
				Image im = externe.getTiles().getPaneTiles().getTiles()[interne.getMapTab()[i+(32*j)]];
				g.drawImage(im, (i*zoom)+1, (j*zoom)+1, zoom, zoom, this);
			}
		}
		g.setColor(Color.BLACK);
		if (grid){
			for (int i=0; i < 32; i++){
				g.drawLine(i*zoom, 0, i*zoom, 24*zoom);
			}
			for (int i=0; i < 24; i++){
				g.drawLine(0, i*zoom, 32*zoom, i*zoom);
			}
		}
		
		// the selection frame alternates colour from one repaint to the next
		if (couleur%3 == 0)
			g.setColor(Color.WHITE);
		else g.setColor(Color.RED);
			
		// Top-left is the smaller corner plus the pending move; for example, start (5,3), end
		// (2,7) and move (1,0) give a 3-by-4 rectangle drawn from cell (3,3).
		if (ptDepart.x != -1 && ptArrivee.x != -1){
			int lX = Math.abs(ptDepart.x - ptArrivee.x);
			int lY = Math.abs(ptDepart.y - ptArrivee.y);
			int dX2 = arriveeMove.x - departMove.x;
			int dY2 = arriveeMove.y - departMove.y;
			int dX = ptDepart.x+dX2;
			int dY = ptDepart.y+dY2;
			if (ptDepart.x > ptArrivee.x)
				dX = ptArrivee.x+dX2;
			if (ptDepart.y > ptArrivee.y)
				dY = ptArrivee.y+dY2;
			g.drawRect(dX*zoom, dY*zoom, lX*zoom, lY*zoom);
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Integer division turns pixels into cells: at zoom 8, pixel 17 falls in cell 2, and
		// pixels -7 to -1 also give 0 because Java division truncates toward zero.
		int x = e.getX()/zoom, y = e.getY()/zoom; 
		if (!interne.isAltPushed() && !interne.isEditMode()){
			if (x >= 0 && x < 32 && y >= 0 && y < 24){
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK){
					interne.setMapTabValue(x + (y*32), externe.getCurrentTile());
					
				} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK){
					interne.setMapTabValue(x + (y*32), 0);
				}
			}
		} else if (interne.isEditMode()){
			// The start of a Ctrl drag is fixed on the first event, while the end follows every
			// event.
			if (interne.isCtrlPushed()){
				if (departMove.x == -1){
					departMove.x = x;
					departMove.y = y;
				}
				arriveeMove.x = x;
				arriveeMove.y = y;
			} else if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK){
				// The first drag event anchors the selection; the end is clamped to 0..32 and
				// 0..24, one past the last cell, so the frame can reach the grid edge.
				if (ptDepart.x == -1){
					ptDepart.x = x;
					ptDepart.y = y;
				}
				if (x > 32)
					x = 32;
				else if (x < 0)
					x = 0;
				if (y >24)
					y = 24;
				else if (y < 0)
					y = 0;
				ptArrivee.x = x;
				ptArrivee.y = y;
			}
		}
		
		externe.repaint();
		
	}
	
	/**
	 * Bounds are inclusive on both sides; with no selection, both corners are (-1,-1), so only
	 * cell (-1,-1) counts as inside.
	 */
	public boolean inSelection(int x, int y){
		int lX = Math.abs(ptDepart.x-ptArrivee.x);
		int lY = Math.abs(ptDepart.y-ptArrivee.y);
		
		int dX = ptDepart.x;
		int dY = ptDepart.y;
		
		if (ptDepart.x > ptArrivee.x)
			dX = ptArrivee.x;
		if (ptDepart.y > ptArrivee.y)
			dY = ptArrivee.y;
		
		if (x < dX || x > dX + lX || y < dY || y > dY + lY)
			return false;
		return true;
	}

	public void mouseMoved(MouseEvent e) {
		if (interne.isEditMode()){
			// The move cursor appears only while Ctrl is held over the selection.
			if (inSelection(e.getX()/zoom, e.getY()/zoom) && interne.isCtrlPushed())
				this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			else this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		} else this.setCursor(Cursor.getDefaultCursor());
	}

	public void mouseClicked(MouseEvent e) {	
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		int x = e.getX()/zoom, y = e.getY()/zoom; 
		
		if (interne.isAltPushed()){
			// Alt takes the tile under the cursor as the current tile; the strip right of the grid
			// holds no cell.
			if (x >= 0 && x < 32 && y >= 0 && y < 24){
				int tile = interne.getMapTab()[x+(y*32)];
				externe.setCurrentTile(tile);
				externe.getTiles().getPaneTiles().setOldBloc(tile);
			}
		} else if (!interne.isEditMode()){
			if (x >= 0 && x < 32 && y >= 0 && y < 24){
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK){
					interne.setMapTabValue(x + (y*32), externe.getCurrentTile());
					
				} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK){
					interne.setMapTabValue(x + (y*32), 0);
				} else if ((e.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK){
					// The middle button flood-fills the region that shares the clicked tile; when
					// the current tile is 0, fillBlank clears the region instead.
					if (externe.getCurrentTile() != 0){
						fill(x, y, externe.getCurrentTile(), interne.getMapTab()[x+(y*32)]);
					} else {
						fillBlank(x, y, interne.getMapTab()[x+(y*32)]);
					}
				}
			}
		
		} else if (interne.isEditMode()){
			// A left click outside the selection drops it, the Ctrl state and the copied points; a
			// click inside keeps them so a Ctrl drag can move it.
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
				if (!inSelection(x, y)){
					ptDepart.x = -1;
					ptDepart.y = -1;
					ptArrivee.x = -1;
					ptArrivee.y = -1;
					interne.setCtrlPushed(false);
					interne.getPointsCopier().clear();
				}
				
		}
		externe.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		// A snapshot is stored on every release, even when nothing changed.
		addUndo();
		if (interne.isEditMode()){
			// With no Ctrl drag, both move points are -1, so the offset is 0 and the selection
			// stays in place.
			int dX = arriveeMove.x - departMove.x;
			int dY = arriveeMove.y - departMove.y;
			
			ptDepart.x += dX;
			ptDepart.y += dY;
			ptArrivee.x += dX;
			ptArrivee.y += dY;
			departMove.x = -1;
			departMove.y = -1;
			arriveeMove.x = -1;
			arriveeMove.y = -1;
			
			interne.deplacerPointsCopier(dX, dY);
			interne.setCtrlPushed(true);
		} 
		externe.repaint();
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each wheel notch changes zoom by one; the frame gets 15 and 35 extra pixels around the
		// grid, so zoom 10 gives 335 by 275.
		zoom += e.getWheelRotation();
		if (zoom < 8)
			zoom = 8;
		if (zoom > 24)
			zoom = 24;
		interne.setSize((32*zoom)+15, (24*zoom)+35);
		externe.repaint();
	}
	
	/**
	 * p must lie on the grid, because its tile value is read at p.x+32*p.y; a coordinate already
	 * in the list is not added again.
	 */
	public void ajouter(Point p){
		if (pointsEdit.size() != 0){
			boolean dejaUsed = false;
			for (int i=0; i < pointsEdit.size(); i++){
				if (pointsEdit.get(i).x==p.x && pointsEdit.get(i).y==p.y)
					dejaUsed = true;
			}
			if (!dejaUsed)
				pointsEdit.add(new MyPoint(p.x, p.y, interne.getMapTab()[p.x+(p.y*32)]));
		} else pointsEdit.add(new MyPoint(p.x, p.y, interne.getMapTab()[p.x+(p.y*32)]));
	}
	
	/**
	 * The i-- keeps the loop on the element that shifted into the removed slot, so every entry
	 * with that coordinate goes.
	 */
	public void retirer(Point p){
		for (int i=0; i < pointsEdit.size(); i++){
			if (pointsEdit.get(i).x==p.x && pointsEdit.get(i).y==p.y){
				pointsEdit.remove(i);
				i--;
			}
		}
	}
	
	public void addUndo(){
		int[] map = new int[768];
		for (int i=0; i < 768; i++){
			map[i] = interne.getMapTab()[i];
		}
		// drop the states after the current undo position before recording a new one
		if (interne.getUndoIndex()+1 != undo.size()){
			// States past the undo index are discarded first; with 5 states and index 2, diff is
			// 2, index 3 is removed twice, and the new state then becomes index 3.
			int diff = undo.size()-1-interne.getUndoIndex();
			for (int i=0; i < diff; i++){
				undo.remove(interne.getUndoIndex()+1);
			}
		}
		undo.add(map);
		interne.setUndoIndex(undo.size()-1);
		// The title gets a single '*' to mark unsaved changes.
		if (interne.getTitle().indexOf("*") == -1)
			interne.setTitle(interne.getTitle()+"*");
	}
	
	/**
	 * Cells are queued in list order, and each one becomes tileActuel and queues its four
	 * neighbours that still hold tileRemplace; isStocked stops a cell from being queued twice, so
	 * the loop ends even when both tiles are the same.
	 */
	public void fill(int x, int y, int tileActuel, int tileRemplace){
		ArrayList<Point> tiles = new ArrayList<Point>();
		tiles.add(new Point(x, y));
		for (int i=0; i < tiles.size(); i++){
			x = tiles.get(i).x;
			y = tiles.get(i).y;
			interne.setMapTabValue(x + (y*32), tileActuel);
			
			if (x < 31 && interne.getMapTab()[(x+1) + (y*32)] == tileRemplace  && !isStocked(x+1, y, tiles))
				tiles.add(new Point(x+1, y));
			if (x > 0 && interne.getMapTab()[(x-1) + (y*32)] == tileRemplace && !isStocked(x-1, y, tiles))
				tiles.add(new Point(x-1, y));
			if (y > 0 && interne.getMapTab()[x + ((y-1)*32)] == tileRemplace  && !isStocked(x, y-1, tiles))
				tiles.add(new Point(x, y-1));
			if (y < 23 && interne.getMapTab()[x + ((y+1)*32)] == tileRemplace && !isStocked(x, y+1, tiles))
				tiles.add(new Point(x, y+1));					
		}
	}
	
	/**
	 * Linear search over the queued cells by coordinate.
	 */
	public boolean isStocked(int x, int y, ArrayList<Point> tiles){
		for (int i=0; i < tiles.size(); i++){
			if (tiles.get(i).x == x && tiles.get(i).y == y)
				return true;
		}
		return false;
	}
	
	/**
	 * Works like fill but always writes 0; tile is the value of the region being cleared.
	 */
	public void fillBlank(int x, int y, int tile){
		ArrayList<Point> tiles = new ArrayList<Point>();
		tiles.add(new Point(x, y));
		for (int i=0; i < tiles.size(); i++){
			
			x = tiles.get(i).x;
			y = tiles.get(i).y;
			interne.setMapTabValue(x + (y*32), 0);
			
			if (x < 31 && interne.getMapTab()[(x+1) + (y*32)] == tile && !isStocked(x+1, y, tiles))
				tiles.add(new Point(x+1, y));
			if (x > 0 && interne.getMapTab()[(x-1) + (y*32)] == tile && !isStocked(x-1, y, tiles))
				tiles.add(new Point(x-1, y));
			if (y > 0 && interne.getMapTab()[x + ((y-1)*32)] == tile && !isStocked(x, y-1, tiles))
				tiles.add(new Point(x, y-1));
			if (y < 23 && interne.getMapTab()[x + ((y+1)*32)] == tile && !isStocked(x, y+1, tiles))
				tiles.add(new Point(x, y+1));
		}
	}
	
	/**
	 * Resets the history so the current map is the only state, at index 0, then cuts the last
	 * character of the title, the '*' that addUndo ensures when none was present.
	 */
	public void redoUndo(){
		undo.clear();
		addUndo();
		interne.setTitle(interne.getTitle().substring(0, interne.getTitle().length()-1));
	}

	/**
	 * Returns the live list, so any change made by the caller alters this panel's history.
	 */
	public ArrayList<int[]> getUndo() {
		return undo;
	}

	public void setUndo(ArrayList<int[]> undo) {
		this.undo = undo;
	}

	public boolean isGrid() {
		return grid;
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
	}

	public int getBack() {
		return back;
	}

	public void setBack(int back) {
		this.back = back;
	}

	public ArrayList<MyPoint> getPointsEdit() {
		return pointsEdit;
	}

	public void setPointsEdit(ArrayList<MyPoint> pointsEdit) {
		this.pointsEdit = pointsEdit;
	}

	public Point getPtDepart() {
		return ptDepart;
	}

	public void setPtDepart(Point ptDepart) {
		this.ptDepart = ptDepart;
	}

	public Point getPtArrivee() {
		return ptArrivee;
	}

	public void setPtArrivee(Point ptArrivee) {
		this.ptArrivee = ptArrivee;
	}
}
