package javaxt.io;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;

/**
 * Stand-in for javaxt-core's javaxt.io.Image, which Maven Central does not serve. Only what
 * ConvertImage calls: load a file, rotate, save (format from the extension, through ImageIO) and
 * read the EXIF tags (through sanselan).
 */
public class Image {
	private File file;
	private BufferedImage imagen;

	public Image(File file) {
		this.file = file;
	}

	private BufferedImage getImagen() throws IOException {
		if (imagen == null) {
			imagen = ImageIO.read(file);
			if (imagen == null) {
				throw new IOException("Formato de imagen no soportado: " + file);
			}
		}
		return imagen;
	}

	/**
	 * Gira la imagen en sentido horario los grados dados; el lienzo crece para contenerla.
	 */
	public void rotate(double nGrados) throws IOException {
		BufferedImage orig = getImagen();
		double rad = Math.toRadians(nGrados);
		double sin = Math.abs(Math.sin(rad)), cos = Math.abs(Math.cos(rad));
		int w = orig.getWidth(), h = orig.getHeight();
		int nw = (int) Math.round(w * cos + h * sin), nh = (int) Math.round(h * cos + w * sin);
		BufferedImage dest = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform at = new AffineTransform();
		at.translate(nw / 2.0, nh / 2.0);
		at.rotate(rad);
		at.translate(-w / 2.0, -h / 2.0);
		g.drawImage(orig, at, null);
		g.dispose();
		imagen = dest;
	}

	public void saveAs(File fDest) throws IOException {
		String cNombre = fDest.getName();
		String cFormato = cNombre.substring(cNombre.lastIndexOf('.') + 1).toLowerCase();
		if (!ImageIO.write(getImagen(), cFormato, fDest)) {
			throw new IOException("No hay escritor para el formato: " + cFormato);
		}
	}

	/**
	 * Los campos EXIF del archivo, por número de tag; vacío si no tiene o no se pueden leer.
	 */
	public HashMap<Integer, Object> getExifTags() {
		HashMap<Integer, Object> mapTag = new HashMap<Integer, Object>();
		try {
			IImageMetadata meta = Sanselan.getMetadata(file);
			TiffImageMetadata exif = meta instanceof JpegImageMetadata ? ((JpegImageMetadata) meta).getExif()
					: meta instanceof TiffImageMetadata ? (TiffImageMetadata) meta : null;
			if (exif != null) {
				for (Object o : exif.getAllFields()) {
					TiffField campo = (TiffField) o;
					mapTag.put(campo.tag, campo.getValue());
				}
			}
		} catch (Exception e) {
			// sin metadata legible
		}
		return mapTag;
	}
}
