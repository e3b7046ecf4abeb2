/*
 * Checks the editor's file round trip: a hand-built map file is opened through the file dialog,
 * edited and saved in place, Ctrl+N is checked to add a selected frame, and a new map is saved
 * with Ctrl+Shift+S. Every file is one line of 1538 space-separated tokens. Keys come from the
 * program's own tiles.txt, and a helper thread answers each file dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New, open, save and save as, with files in the format that chargerTab reads.
 */
public class FichierTest extends EditeurTestCase {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** The key of palette tile i, from the program's own table. */
	private String cle(int i) throws IOException {
		BufferedReader lire = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/tiles.txt")));
		String ligne = lire.readLine();
		for (int j = 0; j < i; j++) {
			ligne = lire.readLine();
		}
		lire.close();
		return ligne.trim();
	}

	/** A saved map: cell 0 holds tile 3, cell 33 tile 5, the rest tile 0, on background 2. */
	private File ecrireCarte() throws IOException {
		// Tokens 0 to 767 are cells, 768 to 1536 are collisions and 1537 is the background; cell
		// 33 is (1,1) on the 32-wide grid.
		String[] jetons = new String[768 + 769 + 1];
		Arrays.fill(jetons, 0, 768, cle(0));
		Arrays.fill(jetons, 768, 768 + 769, "0");
		jetons[0] = cle(3);
		jetons[33] = cle(5);
		jetons[768 + 769] = "2";
		File fichier = dossier.newFile("carte.map");
		Files.write(fichier.toPath(), String.join(" ", jetons).getBytes());
		return fichier;
	}

	private List<String> jetons(File fichier) throws IOException {
		List<String> lignes = Files.readAllLines(fichier.toPath());
		// ecrire writes the whole map as one line with single spaces between tokens, so one split
		// yields every token.
		assertEquals(1, lignes.size());
		return Arrays.asList(lignes.get(0).split(" "));
	}

	private FrameMapView ouvrir(File fichier) {
		// The helper thread must start first, because openWindow blocks in its modal dialog until
		// the helper approves the file.
		repondreDialogue(fichier);
		externe.getOutils().getPanel().openWindow();
		return externe.getMapTab().get(externe.getIndexCourant());
	}

	@Test
	public void nouvelleCarteParCtrlN() {
		RaccourciListener raccourcis = new RaccourciListener(externe);
		touche(raccourcis, externe, CTRL, KeyEvent.VK_N);
		touche(raccourcis, externe, CTRL, KeyEvent.VK_N);
		assertEquals(2, externe.getMapTab().size());
		FrameMapView carte = externe.getMapTab().get(1);
		assertEquals(1, carte.getIndex());
		assertEquals(1, externe.getIndexCourant());
		assertTrue(Arrays.asList(externe.getDesktop().getAllFrames()).contains(carte));
		assertTrue(carte.isSelected());
	}

	@Test
	public void ouvrirRendTilesEtFond() throws IOException {
		File fichier = ecrireCarte();
		FrameMapView carte = ouvrir(fichier);
		assertEquals(fichier.getAbsolutePath(), carte.getTitle());
		// The file's keys are mapped back to palette indices: cell 0 to 3, cell 33 to 5, and the
		// others to 0.
		assertEquals(3, carte.getMapTab()[0]);
		assertEquals(5, carte.getMapTab()[33]);
		assertEquals(0, carte.getMapTab()[1]);
		assertEquals(2, carte.getPanel().getBack());
	}

	@Test
	public void sauverEcritLesClesEtEnleveEtoile() throws IOException {
		File fichier = ecrireCarte();
		FrameMapView carte = ouvrir(fichier);
		externe.setCurrentTile(7);
		// Painting cell (1,0) with tile 7 adds a star to the title. save strips the star, finds an
		// absolute path and writes there without a dialog.
		souris(carte.getPanel(), MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 1, 0);
		souris(carte.getPanel(), MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 1, 0);
		assertTrue(carte.getTitle().endsWith("*"));
		externe.getOutils().getPanel().save();
		assertEquals(fichier.getAbsolutePath(), carte.getTitle());
		List<String> jetons = jetons(fichier);
		assertEquals(Arrays.asList(cle(3), cle(7), cle(0)), jetons.subList(0, 3));
		assertEquals(cle(5), jetons.get(33));
		assertEquals("2", jetons.get(768 + 769));
	}

	@Test
	public void sauverSousParCtrlMajS() throws IOException {
		FrameMapView carte = nouvelleCarte();
		// Cell 40 is (8,1). The new map's title is not a path, so Save as names the file through
		// the dialog answered below.
		carte.setMapTabValue(40, 4);
		carte.getPanel().setBack(1);
		File fichier = new File(dossier.getRoot(), "nouvelle.map");
		repondreDialogue(fichier);
		touche(new RaccourciListener(externe), carte, CTRL | InputEvent.SHIFT_MASK, KeyEvent.VK_S);
		assertEquals(fichier.getAbsolutePath(), carte.getTitle());
		List<String> jetons = jetons(fichier);
		assertEquals(768 + 769 + 1, jetons.size());
		assertEquals(cle(4), jetons.get(40));
		assertEquals(cle(0), jetons.get(41));
		assertEquals("0", jetons.get(768 + 768));
		assertEquals("1", jetons.get(768 + 769));
	}
}
