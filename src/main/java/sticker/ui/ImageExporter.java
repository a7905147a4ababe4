/*
 * Renders a barcode to a bitmap and delivers it either as a PNG file or as a clipboard image. The
 * constructor hands the data to the barcode, and the setters for scale, dpi, size percentage and
 * human-readable text shape the next image. createImage turns the barcode's nominal measures into
 * pixel sizes and draws through a Sticker painter clipped to the bar area. writeTo and
 * copyToClipboard each build a fresh image, so setter changes take effect on the next export;
 * saveToFile wraps writeTo in a file chooser and an error dialog.
 */
package sticker.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import sticker.BarCodeBase;
import sticker.Sticker;

// draws the barcode of the generator with the label renderer and saves it as PNG or copies it to the clipboard
public class ImageExporter
{
	private BarCodeBase barcode;
	private String data;
	private BarcodeFrame frame;
	/**
	 * Multiplies the bar height only, never the width.
	 */
	private float scale = 1.0f;
	/**
	 * Output pixels per inch, also written into the PNG's pHYs chunk.
	 */
	private int dpi = 300;
	/**
	 * Scales the pixels per inch used for sizing: 50 at 300 dpi sizes the barcode as if at 150.
	 */
	private int sizePercent = 100;
	private boolean humanReadable = true;
	/**
	 * Absolute path of the last successful writeTo, or null until one succeeds.
	 */
	private String savedPath = null;

	public ImageExporter(BarCodeBase barcode, String data, BarcodeFrame frame)
	{
		this.barcode = barcode;
		this.data = data;
		this.frame = frame;
		// The string is set only here; isValid and getErrorCode report on it.
		barcode.setBarCodeString(data);
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public boolean isValid()
	{
		return barcode.isBarCodeStringValid();
	}

	public String getErrorCode()
	{
		return barcode.getBarcodeErrorMessage();
	}

	public void setDpi(int dpi)
	{
		this.dpi = dpi;
	}

	public void setSizePercent(int sizePercent)
	{
		this.sizePercent = sizePercent;
	}

	public void setHumanReadable(boolean humanReadable)
	{
		this.humanReadable = humanReadable;
	}

	public String getSavedPath()
	{
		return savedPath;
	}

	// the barcode at the nominal module width and height, times size %, height factor and resolution
	public BufferedImage createImage()
	{
		double inchSize = dpi * sizePercent / 100.0;
		// Rounded to whole pixels and never below 1: a 0.01-inch module at 300 pixels per inch
		// gives 3, and at 50% gives round(1.5) = 2.
		int moduleWidth = Math.max(1, (int)Math.round(barcode.getNominalSizeINCH() * inchSize));
		int barsWidth = barcode.getStripesNum() * moduleWidth;
		// quiet zones; the renderer keeps 5% of the width free on each side
		int width = Math.max(barsWidth + (barcode.getNominalLeftMargin() + barcode.getNominalRightMargin()) * moduleWidth,
			(int)Math.ceil(barsWidth / 0.9));
		// Uses the unrounded pixels per inch times scale, so 0.5 inch at 300 and a scale of 1.5
		// gives 225 pixels.
		int height = (int)Math.round(barcode.getNominalHeightInch() * inchSize * scale);
		int trialHeight = 0;
		// When frame.getMode() is not 111, a strip 0.15 inch tall is added above the bars for the
		// frame's display text, for example 45 pixels at 300 pixels per inch.
		if( frame.getMode() != 111 )
		{
			trialHeight = (int)Math.round(0.15 * inchSize);
		}
		BufferedImage image = new BufferedImage(width, trialHeight + height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, trialHeight + height);

		// The barcode class name, the human-readable flag and the computed module width reach the
		// Sticker through this text array.
		String[] texts = new String[]{barcode.getClass().getName(), "CENTER", "HORIZONTAL",
			humanReadable ? "TRUE" : "FALSE", "" + moduleWidth, null};
		Sticker template = new Sticker(0, 0, 100, 100, Sticker.BARCODE_TYPE, data, true, -1, texts, new int[]{0, 0, 0, 0}, null);
		Sticker sticker = new Sticker(0, 0, 100, 100, Sticker.BARCODE_TYPE, data, true, -1, texts, new int[]{0, 0, 0, 0}, template);
		// The clip starts below the text strip, so the bars fill the rest of the image.
		sticker.setClipArea(new Rectangle(0, trialHeight, width, height));
		sticker.getPainter().drawContent(g, 1);

		if( trialHeight > 0 )
		{
			String text = frame.getDisplayText();
			// The clip is cleared because the strip lies outside the bar area the sticker painted
			// in.
			g.setClip(null);
			Font font = new Font("Dialog", Font.BOLD, trialHeight);
			// Takes the smaller of three quarters of the strip height and the size that fits the
			// text into 90% of the width; a 45-pixel strip with short text gives 33.
			int fontSize = Math.min(trialHeight * 3 / 4, BarCodeBase.getFittingFontSize(g, font, text, width * 9 / 10));
			g.setFont(new Font("Dialog", Font.BOLD, fontSize));
			g.setColor(Color.GRAY);
			int textWidth = g.getFontMetrics().stringWidth(text);
			// The baseline at (strip height + ascent) / 2 centres the ascent part of the text
			// vertically in the strip.
			g.drawString(text, (width - textWidth) / 2, (trialHeight + g.getFontMetrics().getAscent()) / 2);
		}
		g.dispose();
		return image;
	}

	// writes the image as PNG, with the resolution in the file
	public void writeTo(File file) throws IOException
	{
		BufferedImage image = createImage();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
		// pHYs: pixels per meter
		String pixelsPerMeter = "" + Math.round(dpi / 0.0254);
		IIOMetadataNode physical = new IIOMetadataNode("pHYs");
		physical.setAttribute("pixelsPerUnitXAxis", pixelsPerMeter);
		physical.setAttribute("pixelsPerUnitYAxis", pixelsPerMeter);
		physical.setAttribute("unitSpecifier", "meter");
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
		root.appendChild(physical);
		// Merging into the writer's default metadata keeps its other PNG nodes and adds only the
		// resolution.
		metadata.mergeTree("javax_imageio_png_1.0", root);
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		// ImageIO returns null rather than throwing when it cannot make a stream for the file.
		if( out == null )
		{
			throw new IOException("The file can't be created.");
		}
		try
		{
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, metadata), param);
		}
		finally
		{
			out.close();
			writer.dispose();
		}
		// Set only once the write has succeeded, so a failed write keeps the previous path.
		savedPath = file.getAbsolutePath();
	}

	public boolean saveToFile()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PNG image (*.png)", "png"));
		if( chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION )
		{
			return false;
		}
		File file = chooser.getSelectedFile();
		// The check ignores case, so "code.PNG" is kept as typed, while "code.txt" becomes
		// "code.txt.png".
		if( !file.getName().toLowerCase().endsWith(".png") )
		{
			file = new File(file.getPath() + ".png");
		}
		try
		{
			writeTo(file);
			return true;
		}
		catch(IOException ex)
		{
			JOptionPane.showMessageDialog(frame, "Couldn't save the barcode to:\n" + file.getPath() + "\n" + ex.getMessage(),
				"Error!!!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}

	public boolean copyToClipboard()
	{
		// The image is built once, before the transferable, so the clipboard holds a fixed
		// snapshot offered only as imageFlavor.
		final BufferedImage image = createImage();
		Transferable transferable = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[]{DataFlavor.imageFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
				if( !isDataFlavorSupported(flavor) )
				{
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		};
		try
		{
			// setContents throws IllegalStateException when the clipboard is unavailable; the user
			// is then told to try again and false is returned.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
			return true;
		}
		catch(IllegalStateException ex)
		{
			JOptionPane.showMessageDialog(frame, "The clipboard is not available now, try again.",
				"Error!!!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
}
