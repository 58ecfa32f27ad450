package er.util;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageUtil
{
	/**
	 * @param quality from 0 (smallest file) to 1 (best picture)
	 */
	public static void saveJPG(BufferedImage image, String path, float quality) throws IOException
	{
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param=writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		// A stream, not the file itself, so an older and longer file is cut off.
		FileOutputStream file=new FileOutputStream(path);
		ImageOutputStream out=ImageIO.createImageOutputStream(file);
		try
		{
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally
		{
			writer.dispose();
			out.close();
			file.close();
		}
	}
	
	public static void savePNG(BufferedImage image, String path) throws IOException
	{
		ImageIO.write(image, "png", new File(path));
	}
	
	/**
	 * An image in the memory of the graphics card of the default screen.
	 * @param transparency a constant of java.awt.Transparency
	 */
	public static VolatileImage createAcceleratedVolatileImage(int width, int height, int transparency)
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
			.getDefaultConfiguration().createCompatibleVolatileImage(width, height, transparency);
	}
}
