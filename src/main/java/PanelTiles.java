import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Tiles palette. Tile i is the resource tiles/i.png and background i is fonds/i.png, read until the
 * next number is missing; tile 0 is the blank tile. Tiles are drawn at 16 px, five a row, and a
 * click on one makes it the current tile and frames it.
 */
public class PanelTiles extends JPanel implements MouseListener {

	private static final long serialVersionUID = 5305166379113260745L;
	private static final int TAILLE = 20;
	private static final int COLONNES = 5;

	private ExternalFrame externe;
	private Image[] tiles;
	private Image[] fonds;
	private int oldBloc;

	public PanelTiles(ExternalFrame externe) {
		this.externe = externe;
		tiles = chargerImages("tiles");
		fonds = chargerImages("fonds");
		oldBloc = 0;
		setPreferredSize(new Dimension(COLONNES*TAILLE, ((tiles.length+COLONNES-1)/COLONNES)*TAILLE));
		addMouseListener(this);
	}

	private Image[] chargerImages(String dossier) {
		ArrayList<Image> images = new ArrayList<Image>();
		URL url;
		while ((url = getClass().getResource("/" + dossier + "/" + images.size() + ".png")) != null) {
			try {
				images.add(ImageIO.read(url));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return images.toArray(new Image[images.size()]);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < tiles.length; i++) {
			g.drawImage(tiles[i], (i%COLONNES)*TAILLE+2, (i/COLONNES)*TAILLE+2, TAILLE-4, TAILLE-4, this);
		}
		//Cadre autour du tile courant
		g.setColor(Color.RED);
		g.drawRect((oldBloc%COLONNES)*TAILLE, (oldBloc/COLONNES)*TAILLE, TAILLE-1, TAILLE-1);
	}

	public void mousePressed(MouseEvent e) {
		int tile = e.getX()/TAILLE + (e.getY()/TAILLE)*COLONNES;
		if (tile < tiles.length) {
			externe.setCurrentTile(tile);
			setOldBloc(tile);
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	public Image[] getTiles() {
		return tiles;
	}

	public Image[] getFonds() {
		return fonds;
	}

	public void setOldBloc(int oldBloc) {
		this.oldBloc = oldBloc;
		repaint();
	}
}
