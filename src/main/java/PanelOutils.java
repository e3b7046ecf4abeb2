import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Tools panel: New, Open, Save and Save as, the same actions as Ctrl+N, Ctrl+O, Ctrl+S and
 * Ctrl+Shift+S. A map's file is its frame's title without the "*"; a new map has none until Save
 * as. A file is one line: the 768 cells as tile keys, 769 collision values (all 0), then the
 * background index. Line i of the resource tiles.txt is the key of palette tile i.
 */
public class PanelOutils extends JPanel implements ActionListener {

	private static final long serialVersionUID = -4482815617916425140L;

	private ExternalFrame externe;
	private ArrayList<Integer> correspTiles = new ArrayList<Integer>();
	private HashMap<Integer, Integer> correspInverseTiles = new HashMap<Integer, Integer>();

	public PanelOutils(ExternalFrame externe) {
		this.externe = externe;
		for (String nom : new String[] {"New", "Open", "Save", "Save as"}) {
			JButton bouton = new JButton(nom);
			// Le focus reste à la fenetre Tools, qui reçoit les raccourcis
			bouton.setFocusable(false);
			bouton.addActionListener(this);
			add(bouton);
		}

		//Lecture de la table des clés des tiles
		try {
			BufferedReader lire = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/tiles.txt")));
			String ligne;
			while ((ligne = lire.readLine()) != null) {
				int cle = Integer.parseInt(ligne.trim());
				correspInverseTiles.put(cle, correspTiles.size());
				correspTiles.add(cle);
			}
			lire.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("New")) {
			newWindow();
		} else if (e.getActionCommand().equals("Open")) {
			openWindow();
		} else if (e.getActionCommand().equals("Save")) {
			save();
		} else {
			saveAs();
		}
	}

	public void newWindow() {
		ajouterMap(new FrameMapView("New map", externe));
	}

	public void openWindow() {
		JFileChooser choix = new JFileChooser();
		if (choix.showOpenDialog(externe) == JFileChooser.APPROVE_OPTION) {
			String path = choix.getSelectedFile().getAbsolutePath();
			ajouterMap(new FrameMapView(path, externe, path));
		}
	}

	/**
	 * The frame took its index from the list size, so it goes at the end of the list.
	 */
	private void ajouterMap(FrameMapView map) {
		externe.getMapTab().add(map);
		externe.getDesktop().add(map);
		try {
			map.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		if (externe.getMapTab().isEmpty()) {
			return;
		}
		FrameMapView map = externe.getMapTab().get(externe.getIndexCourant());
		String path = map.getTitle().replace("*", "");
		if (new File(path).isAbsolute()) {
			ecrire(map, path);
		} else {
			saveAs();
		}
	}

	public void saveAs() {
		if (externe.getMapTab().isEmpty()) {
			return;
		}
		JFileChooser choix = new JFileChooser();
		if (choix.showSaveDialog(externe) == JFileChooser.APPROVE_OPTION) {
			ecrire(externe.getMapTab().get(externe.getIndexCourant()), choix.getSelectedFile().getAbsolutePath());
		}
	}

	private void ecrire(FrameMapView map, String path) {
		StringBuilder ligne = new StringBuilder();
		for (int i = 0; i < 768; i++) {
			ligne.append(correspTiles.get(map.getMapTab()[i])).append(" ");
		}
		//Collisions, que l'éditeur ne règle pas
		for (int i = 0; i < 769; i++) {
			ligne.append("0 ");
		}
		ligne.append(map.getPanel().getBack());
		try {
			BufferedWriter ecrire = new BufferedWriter(new FileWriter(path));
			ecrire.write(ligne.toString());
			ecrire.newLine();
			ecrire.close();
			map.setTitle(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public HashMap<Integer, Integer> getCorrespInverseTiles() {
		return correspInverseTiles;
	}
}
