/*
 * Pairs one composed frame image with its display delay.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GifFrame {

	public GifFrame(Image image, int delay) {
		this.image = image;
		this.delay = delay;
	}
	
	public Image image;
	public int delay;
}
