/*
 * Holds the shared screen size and an alignment flag read by the timer task, plus a random-range
 * helper and an image scaler. scaleImage maps each output pixel centre back into the source in
 * 4-bit fixed point, then blends up to four neighbouring source pixels, weighted by distance and
 * by alpha.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Screen Utility
 */
public final class ScreenUtil {
	
	// Screen Alignment Properties
	public static int screenWidth;
	public static int screenHeight;
	public static boolean aligned = true;
	
	// Screen Alignment
	public static void updateSize(int screenWidth, int screenHeight, int canvasWidth, int canvasHeight) {
	    // aligned becomes false only when both width and height differ from the canvas, so a
	    // 240x320 screen against a 240x300 canvas stays aligned.
	    if((screenWidth != canvasWidth)) {
	        if (screenHeight != canvasHeight) {
	            aligned = false;
	            return;
	        }
	    }
	    
		aligned = true;
	}
	
	// Random int value between two values
	public static int randomInRange(int min, int max) {
	    Random random = new Random();
	    // The remainder's magnitude is below max - min, so the result lies from min to max - 1;
	    // min 5, max 8 and remainder -2 give 7. Equal min and max divide by zero.
	    int result = Math.abs(random.nextInt() % (max - min));
	    
	    result = (min + result);
	    
	    return result;
	}
	
	// Scale input image to output width and height
	public static Image scaleImage(Image input, int outWidth, int outHeight) {
		
		// Get input image pixel array 
        int[] inputPixels = new int[input.getHeight() * input.getWidth()];
        input.getRGB(inputPixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
        // Initialize output pixel array
        int[] outputPixels = new int[outWidth * outHeight];
        
		// Preparation for scaling routine	
        
        // Pixel position
        int[] xpos = null;
        int[] ypos = null;
        
        int width = input.getWidth();
		
		xpos = new int[outWidth];
		 
		int maxx = (width - 1) << FP_BITS;  
		for (int x=0; x<outWidth; x++) {  
			// Output pixel x maps to source (x + 0.5) * width / outWidth - 0.5 in sixteenths of a
			// pixel: width 4 scaled to 2 gives 8 and 40, that is 0.5 and 2.5, clamped to 0 through
			// (width - 1) * 16.
			xpos[x] = (((x << 1) + 1) * width << (FP_BITS - 1)) / outWidth - FP_HALF;  
			if (xpos[x] < 0) {  
			    xpos[x] = 0;  
			} else if (xpos[x] > maxx) {  
			    xpos[x] = maxx;  
			}
		}  
		
		int height = input.getHeight();
		
		ypos = new int[outHeight];
		 
		int maxy = (height - 1) << FP_BITS;  
		for (int y=0; y<outHeight; y++) {  
			ypos[y] = (((y << 1) + 1) * height << (FP_BITS - 1)) / outHeight - FP_HALF;  
			if (ypos[y] < 0) {  
			    ypos[y] = 0;  
			} else if (ypos[y] > maxy) {  
			    ypos[y] = maxy;  
			}
		} 
		
		int coordU = 0;
		int coordV = 1;
		
		int[] xPixelCoord = new int[2];
		int[] yPixelCoord = new int[2];
		int[] xWeight = new int[2];
		int[] yWeight = new int[2];
		
		for (int y=0; y<outHeight; y++) {  
			yPixelCoord[coordU] = (ypos[y]) >>> FP_BITS;  
			yWeight[coordV] = (ypos[y]) & FP_MASK;
			yWeight[coordU] = (FP_ONE) - yWeight[coordV]; 
			// With no fractional part the second row repeats the first, so a coordinate clamped to
			// the last row never reads past the image.
			yPixelCoord[coordV] = (yWeight[coordV] == 0) ? yPixelCoord[coordU] : yPixelCoord[coordU] + 1; 
		   
			for (int x=0; x<outWidth; x++) {  
				xPixelCoord[coordU] = (xpos[x]) >>> FP_BITS;  
				xWeight[coordV] = (xpos[x]) & FP_MASK;  
				xWeight[coordU] = (FP_ONE) - xWeight[coordV]; 
				xPixelCoord[coordV] = (xWeight[coordV] == 0) ? xPixelCoord[coordU] : xPixelCoord[coordU] + 1; 
				
				// Process each sub-pixel
				int totalWeight = 0;
				int totalAlpha = 0;
				int alpha = 0;
				int red = 0;
				int green = 0;
				int blue = 0;
				
				for(int sy=0; sy<2; sy++) {
          			for(int sx=0; sx<2; sx++) { 
		                if((xWeight[sx]==0) || (yWeight[sy]==0)) {
		                    continue;
		                }
		        
		                // Each weight is the product of two fractions of at most 16, so at most
		                // 256; with alpha 255 and a colour value of 255, four samples sum to about
		                // 66 million, which fits in an int.
		                int wf = (xWeight[sx]) * (yWeight[sy]);
		                totalWeight += wf;
            
		                int curx = xPixelCoord[sx];
		                int cury = yPixelCoord[sy];
		                int pix = inputPixels[curx + (cury * input.getWidth())];      
            
		                // The unsigned shift keeps alpha positive, and fully transparent samples
		                // add weight but no colour.
		                int a =	(pix >>> 24); 
		                if(a == 0) {
		                    continue;
		                }
		                alpha = wf*a;
		                totalAlpha += alpha;
		                
		                int r = (pix >>> 16) & SHADES_MASK;
		                int g = (pix >>> 8) & SHADES_MASK;
		                int b = (pix) & SHADES_MASK;
		                
		                red += (alpha * r);
		                green += (alpha * g);
		                blue += (alpha * b);
		            } 
				}	
		      
				// Colour is averaged weighted by alpha while alpha is averaged over all weights,
				// so transparent neighbours do not pull colour toward black; if every sample is
				// transparent the pixel stays 0.
				if (totalAlpha > 0) {
					alpha = (totalAlpha/totalWeight);
					red = (red / totalAlpha);
					green = (green / totalAlpha);
            		blue = (blue / totalAlpha);
				}
				
				// Mask the result
				int result = ((alpha << C_SHADES) | red);
				    
				result = ((result << C_SHADES) | green);
				result = ((result << C_SHADES) | blue);
				
				// Add the final result to the array
				outputPixels[(y * outWidth) + x] = result;
			}
		}
		
		return Image.createRGBImage(outputPixels, outWidth, outHeight, true);
	} 
			
	/**
	 * Four fractional bits give sample positions in sixteenths of a pixel.
	 */
	private static final int FP_BITS = 4;
	private static final int FP_ONE = (1 << FP_BITS);  
	private static final int FP_HALF = (FP_ONE >> 1);  
	private static final int FP_MASK = (FP_ONE - 1);  
	
	private static final int C_SHADES = 8;			// bits per color spectrum
	private static final int SHADES_MASK = 0xff;
}
