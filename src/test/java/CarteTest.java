/*
 * Drives a blank map frame through its mouse, wheel and key handlers, then reads the cells and
 * frame state back. Cells form a 32 by 24 grid stored row by row, so cell (x,y) is index x + y*32.
 * The tests cover painting with undo and redo, flood fill, the grid and background shortcuts, zoom
 * limits, the selection clipboard, closing frames, palette picks and Alt picks.
 */
import static java.awt.event.InputEvent.BUTTON1_MASK;
import static java.awt.event.InputEvent.BUTTON2_MASK;
import static java.awt.event.InputEvent.BUTTON3_MASK;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The map editing jobs, on a new map at zoom 8.
 */
public class CarteTest extends EditeurTestCase {

	private FrameMapView carte;
	private PanelMapView panel;
	private int[] map;

	@Before
	public void ouvrirCarte() {
		carte = nouvelleCarte();
		panel = carte.getPanel();
		// Tests set cells and check edits through this array, so they rely on it being the same
		// array the frame edits.
		map = carte.getMapTab();
	}

	@Test
	public void peindreEffacerAnnulerRetablir() {
		externe.setCurrentTile(3);
		souris(panel, MOUSE_PRESSED, BUTTON1_MASK, 0, 0);
		souris(panel, MOUSE_DRAGGED, BUTTON1_MASK, 1, 0);
		souris(panel, MOUSE_DRAGGED, BUTTON1_MASK, 2, 0);
		souris(panel, MOUSE_RELEASED, BUTTON1_MASK, 2, 0);
		souris(panel, MOUSE_PRESSED, BUTTON3_MASK, 1, 0);
		souris(panel, MOUSE_DRAGGED, BUTTON3_MASK, 2, 0);
		souris(panel, MOUSE_RELEASED, BUTTON3_MASK, 2, 0);
		assertEquals("[3, 0, 0, 0]", Arrays.toString(Arrays.copyOf(map, 4)));
		assertTrue(carte.getTitle().endsWith("*"));

		// One undo restores both erased cells, so the right-button drag counts as one step; two
		// more undos clear the row, and three redos return it to its state after the erase.
		touche(carte, carte, CTRL, KeyEvent.VK_Z);
		assertEquals("[3, 3, 3, 0]", Arrays.toString(Arrays.copyOf(map, 4)));
		touche(carte, carte, CTRL, KeyEvent.VK_Z);
		touche(carte, carte, CTRL, KeyEvent.VK_Z);
		assertEquals("[0, 0, 0, 0]", Arrays.toString(Arrays.copyOf(map, 4)));
		touche(carte, carte, CTRL, KeyEvent.VK_Y);
		touche(carte, carte, CTRL, KeyEvent.VK_Y);
		touche(carte, carte, CTRL, KeyEvent.VK_Y);
		assertEquals("[3, 0, 0, 0]", Arrays.toString(Arrays.copyOf(map, 4)));
	}

	@Test
	public void remplirSArreteAuxAutresTiles() {
		// Column 5 becomes a wall of tile 2 on all 24 rows, so a fill from (0,0) stays in columns
		// 0 to 4.
		for (int y = 0; y < 24; y++) {
			map[5 + y*32] = 2;
		}
		externe.setCurrentTile(1);
		souris(panel, MOUSE_PRESSED, BUTTON2_MASK, 0, 0);
		assertEquals(1, map[4 + 23*32]);
		assertEquals(2, map[5]);
		assertEquals(0, map[6]);

		externe.setCurrentTile(0);
		souris(panel, MOUSE_PRESSED, BUTTON2_MASK, 3, 10);
		assertEquals(0, map[0]);
		assertEquals(0, map[4 + 23*32]);
		assertEquals(2, map[5 + 10*32]);
	}

	@Test
	public void grilleEtFondsEnBoucle() {
		touche(carte, carte, CTRL, KeyEvent.VK_G);
		assertFalse(panel.isGrid());
		touche(carte, carte, CTRL, KeyEvent.VK_G);
		assertTrue(panel.isGrid());

		int nbFonds = externe.getTiles().getPaneTiles().getFonds().length;
		// From background 0, Ctrl+Left wraps to the last index and Ctrl+Right wraps back to 0; the
		// final check needs at least two backgrounds.
		touche(carte, carte, CTRL, KeyEvent.VK_LEFT);
		assertEquals(nbFonds - 1, panel.getBack());
		assertTrue(carte.getTitle().endsWith("*"));
		touche(carte, carte, CTRL, KeyEvent.VK_RIGHT);
		assertEquals(0, panel.getBack());
		touche(carte, carte, CTRL, KeyEvent.VK_RIGHT);
		assertEquals(1, panel.getBack());
	}

	@Test
	public void zoomEntre8Et24() {
		// The zoom moves one pixel per cell for each notch: 8 + 3 = 11 gives a frame of 32*11 + 15
		// by 24*11 + 35. Then 11 - 10 = 1 is held at 8, and 8 + 30 = 38 is held at 24.
		molette(3);
		assertEquals(32*11 + 15, carte.getWidth());
		assertEquals(24*11 + 35, carte.getHeight());
		molette(-10);
		assertEquals(32*8 + 15, carte.getWidth());
		molette(30);
		assertEquals(24*24 + 35, carte.getHeight());
	}

	private void molette(int crans) {
		panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, crans));
	}

	@Test
	public void selectionCopierDeplacerCollerCouperSupprimer() {
		map[1 + 32] = 4;
		map[2 + 32] = 5;
		touche(carte, carte, CTRL, KeyEvent.VK_E);
		assertTrue(carte.isEditMode());
		// drawn from its bottom right corner: cells (1,1) and (2,1)
		glisser(panel, 3, 2, 1, 1);
		touche(carte, carte, CTRL, KeyEvent.VK_C);
		// a second drag inside the selection moves it three rows down
		glisser(panel, 1, 1, 1, 4);
		touche(carte, carte, CTRL, KeyEvent.VK_V);
		// Paste covers only the two copied cells, so (3,4) stays 0. Cell (1,1) still holds 4,
		// which shows the drag moved the selection and not the tiles under it.
		assertEquals(4, map[1 + 4*32]);
		assertEquals(5, map[2 + 4*32]);
		assertEquals(0, map[3 + 4*32]);
		assertEquals(4, map[1 + 32]);

		touche(carte, carte, CTRL, KeyEvent.VK_X);
		assertEquals(0, map[1 + 4*32]);
		assertEquals(0, map[2 + 4*32]);

		// a press outside the selection starts a new one
		glisser(panel, 1, 1, 3, 2);
		touche(carte, carte, 0, KeyEvent.VK_DELETE);
		assertEquals(0, map[1 + 32]);
		assertEquals(0, map[2 + 32]);
	}

	@Test
	public void fermerCarteInchangee() {
		FrameMapView deuxieme = nouvelleCarte();
		FrameMapView troisieme = nouvelleCarte();
		// The later maps shift down one index: the second goes from 1 to 0, the third from 2 to 1,
		// and the current index follows the third.
		carte.doDefaultCloseAction();
		assertEquals(Arrays.asList(deuxieme, troisieme), externe.getMapTab());
		assertEquals(0, deuxieme.getIndex());
		assertEquals(1, troisieme.getIndex());
		assertEquals(1, externe.getIndexCourant());
		assertTrue(troisieme.isSelected());
	}

	@Test
	public void choisirTileDansPalette() {
		PanelTiles palette = externe.getTiles().getPaneTiles();
		// tiles are 20 px cells, five a row: (50,10) is tile 2, (90,30) lies past the last tile
		palette.dispatchEvent(new MouseEvent(palette, MOUSE_PRESSED, 0, BUTTON1_MASK, 50, 10, 1, false));
		palette.dispatchEvent(new MouseEvent(palette, MOUSE_PRESSED, 0, BUTTON1_MASK, 90, 30, 1, false));
		// (50,10) gives 50/20 + (10/20)*5 = 2, and (90,30) gives 4 + 1*5 = 9, which selects
		// nothing, so tile 2 stays current.
		assertEquals(2, externe.getCurrentTile());
		souris(panel, MOUSE_PRESSED, BUTTON1_MASK, 0, 0);
		assertEquals(2, map[0]);
	}

	@Test
	public void altClicPrendLeTile() {
		map[5 + 32] = 6;
		touche(carte, carte, InputEvent.ALT_MASK, KeyEvent.VK_ALT);
		souris(panel, MOUSE_PRESSED, BUTTON1_MASK, 5, 1);
		assertEquals(6, externe.getCurrentTile());
		assertEquals(6, map[5 + 32]);
		// the strip right of the grid holds no cell, on the first row or the last
		map[32] = 3;
		// Read as x + y*32, (32,0) would be index 32, which is cell (0,1); that cell is set to 3
		// so a stray pick would show. (32,23) would be index 768, past the end of the array.
		souris(panel, MOUSE_PRESSED, BUTTON1_MASK, 32, 0);
		souris(panel, MOUSE_PRESSED, BUTTON1_MASK, 32, 23);
		assertEquals(6, externe.getCurrentTile());
	}
}
