package org.galvifen.jme;

import javax.microedition.lcdui.Image;

import org.galvifen.Task;
import org.galvifen.storage.ImageCacheView;
import org.galvifen.util.LOR;

public class JMEImageCacheView extends ImageCacheView {
    // Converts arbitrary bytes into an image (JavaME version)

    @Override
    public Object convertToUseForm(final Object input, final LOR lor) {
        // Rejects input when LOR.get(lor) returns null.
        if (LOR.get(lor) == null) {
            throw new NullPointerException("Can not convert null bytes to an image");
        }

        final int algorithm, width, height;
        boolean preserveAspectRatio;

        // The settings are copied under the lock, so one conversion uses a consistent set even if
        // they change meanwhile.
        synchronized (this) {
            algorithm = this.algorithm;
            preserveAspectRatio = this.preserveAspectRatio;
            width = this.maxWidth;
            height = this.maxHeight;
        }

        try {
			final byte[] bytes = lor.getBytes();

			//Clear as soon as image is loaded
			lor.clear();
			
			// Decoding and the full pixel buffer never overlap with other work holding the same
			// mutex.
			synchronized (Task.LARGE_MEMORY_MUTEX) {
				// A width of -1 means the decoded image is returned unscaled.
				if (width == -1) {
					/*
					 * No resize or resample required, just use the memory image
					 */
					return Image.createImage(bytes, 0, bytes.length);
				} else {
					/*
					 * Decode the image, read its ARGB pixels and scale them
					 * to the configured maximum size.
					 */

					// Get the image's original dimensions
					final Image originalImg = Image.createImage(bytes, 0, bytes.length);
					final int originalWidth = originalImg.getWidth();
					final int originalHeight = originalImg.getHeight();
					// Holds one int per pixel, so a 1000x800 image needs 800,000 ints, about 3.2
					// MB.
					final int[] inputArray = new int[originalWidth * originalHeight];

					// scale image
					originalImg.getRGB(inputArray, 0, originalWidth, 0, 0, originalWidth, originalHeight);

					return JMEImageUtils.scaleImage(inputArray, inputArray, originalWidth, originalHeight, width, height, preserveAspectRatio, algorithm);
				}
			}
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
}
