/*
 * Loads one ad on a background thread and reports it to a listener that must be an AdListener.
 * startLoading starts the thread and raises fetchRequested, and run then makes the ad call. fetch
 * splits the newline-separated reply into fields, and dispatchAd either finishes a text ad or
 * raises imageRequested so run fetches and decodes the image. Before a success is reported,
 * fireTrackers requests each tracker URL on the same thread, and a failed ad or image call reports
 * vservAdFailed. performAction later acts on the link in fields[2].
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The AdLoader Module
 */
public final class AdLoader implements Runnable {
	
	// Flags
	public boolean hasLink = false;
      
    // Asset Container
    private Image image;
      
    // Threading
    private Thread thread;
      
    // Executive Flags
    private boolean running = false;
      
    // Ad Type & Action
    private String type;
    private String action;
    /**
     * Last context response header seen on a successful ad call, sent back on each later ad call;
     * it is static, so all loaders share it.
     */
    private static String vservContext = null;
    
    // Fields
    private String[] fields;
      
    // Listener Reference
    private Object listener;
      
    //flags
    private boolean fetchRequested = false;
    /**
     * Set by dispatchAd for image ads and consumed by run, which fetches fields[1] and then clears
     * it.
     */
    private boolean imageRequested = false;
    
    /**
     * The listener is kept as Object and cast to AdListener at each callback, so its type is
     * checked only when a result is reported.
     */
    public AdLoader(Object _listener) {
    	listener = _listener;
    }
    
    // Return Type of Ad
    public final String getType() {
        return type;
    }
    
    //parse ad
    private void dispatchAd() {
    	
        //if link exists
        if (fields[2] != null && fields[2].trim().length() != 0) {
        	
        	// Field 2 holds the click link, and its prefix picks the action that performAction
        	// runs; a link with no known prefix sets hasLink but leaves action unchanged.
        	hasLink = true;
        	
            //if wap action
            if (fields[2].startsWith("http://")) {
                action = "wap";
            }
            
            //if voice call
            else if (fields[2].startsWith("tel:") ||
                     fields[2].startsWith("wtai://wp/mc;")) {
                action = "voice call";
            }
            
            //if sms
            else if (fields[2].startsWith("sms:") ||
                     fields[2].startsWith("smsto:")) {
                action = "sms"; 
            }
        }
        
        //if ad content is specified
        if (fields[0] != null && fields[0].trim().length() != 0) {
            
            // Field 0 names the ad kind and field 1 must be non-blank; for image ads field 1 is
            // the image URL, while text ads take their text from field 4 in getContent.
            if (fields[0].equals("image")) {
                if (fields[1] != null && fields[1].trim().length() != 0) {
                    type = "image";
                    imageRequested = true;
                    // Returning leaves running true, so the run loop picks up imageRequested in
                    // the same pass, and the listener hears of an image ad only after the image is
                    // decoded.
                    return;
                }
            }
            
            else if (fields[0].equals("text")) {
                if (fields[1] != null && fields[1].trim().length() != 0) {
                    type = "text";
                    
                    // Trackers fire synchronously before the listener is told, so slow tracker
                    // calls delay vservAdReceived.
                    fireTrackers();
                    ((AdListener)listener).vservAdReceived(this);

                    running = false;
                }
            } 
        }
    }
    
    // Begin Loading
    public final void startLoading() {
    	running = true;
        thread = null;
        thread = new Thread(this);
        thread.start();
        
        // The previous ad's link and image flags are cleared for this load, and fetchRequested
        // makes run issue the ad call.
        hasLink = false;
        imageRequested = false;
        fetchRequested = true;
    }
    
	// on error occured, report error and stop.
    private void onFailure() {		
        ((AdListener)listener).vservAdFailed(this);
        // Clearing running after the report stops the run loop, so no further fetches follow a
        // failure.
        running = false;
    }
    
    /**
     * Performs one HTTP exchange: command 0 is the ad call (POST, reply parsed), 1 fetches the
     * image (reply decoded), and 2 hits a tracker whose reply and errors are ignored.
     */
    private void fetch(String urlString, int command) {
        
        HttpConnection urlConn = null;
        InputStream in = null;
        OutputStream out = null;

		String requestString = "";
		String requestParams = "";
		
		// split the ad call into URL and POST body
        if (command == 0) {
        	requestString = urlString.substring(0, (urlString.indexOf("?"))) + "?" + MidletHolder.zoneId;
        	requestParams = urlString.substring(urlString.indexOf("?") + 1);
        }

        try {
        	// contextual vars
    		int httpResponse = 0;
    		String requestMethod = "POST";

        	// retrieve response
            boolean doLoop = true;
            // The request is repeated for each 301, 302 or 307, going to the URL in the location
            // header.
            while(doLoop) {
            	doLoop = false;
            	
            	// open connection
            	if(command == 0) {
            		urlConn = (HttpConnection) Connector.open(requestString, Connector.READ_WRITE);
            	} else {
            		urlConn = (HttpConnection) Connector.open(urlString, Connector.READ_WRITE);
            	}
            	
            	// set request headers
            	if(command == 0) {
	
	        		if(vservContext != null && vservContext.trim().length() != 0) {
	        			urlConn.setRequestProperty("X-VSERV-CONTEXT", vservContext);
	        		}
	        		
	        		urlConn.setRequestMethod(requestMethod);
	        		urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        		// The length counts bytes in the platform default encoding, the same bytes
	        		// that write sends below.
	        		urlConn.setRequestProperty("Content-length", "" + requestParams.getBytes().length);
	        		out = urlConn.openOutputStream();
	        		
	        		out.write(requestParams.getBytes());
            	}
        		
                httpResponse = urlConn.getResponseCode();
                if(httpResponse == 307 || httpResponse == 302 || httpResponse == 301) {
                	// For the ad call the redirect target replaces requestString, so the same POST
                	// body goes to the new location without the zone-id form.
                	urlString = urlConn.getHeaderField("location");
                	requestString = urlString;
                	urlConn.close();
                	doLoop = true;
                }
            }

            // Only a 200 reply is read, and tracker replies are never opened.
            if ((httpResponse == 200) && (command != 2)) {
                // The context value is refreshed only by successful ad calls, so an earlier value
                // survives replies that lack the header.
                if (command == 0 && urlConn.getHeaderField("X-VSERV-CONTEXT") != null) {
                	vservContext = urlConn.getHeaderField("X-VSERV-CONTEXT");
                }
                
            	// retrieve as stream
                in = urlConn.openInputStream();

            	// retrieve as bytes
    			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			// Reading 1024-byte chunks into a growing buffer copes with replies whose length
    			// is not reported.
    			byte data[] = new byte[1024];

    			int readBytes = 0;

                // read all the bytes continuously, to the end of the stream (its length may be unknown)
                while ((readBytes = in.read(data)) != -1) {
                    bytes.write(data, 0, readBytes);
                }
                data = bytes.toByteArray();
                
                // if ad call, parse the response
                if (command == 0) {
                    String response = new String(data);
                    
                    // A blank reply counts as no ad.
                    if (response.trim().length() == 0) {
                        onFailure();
                    } else { 
                        fields = null;
                        // split trims each line, so CRLF replies also lose their carriage returns.
                        fields = split(response, "\n");
                        dispatchAd();
                    }
                    
                } else if (command == 1) {
                	image = null;
                	// Undecodable data makes createImage throw, which lands in the catch below and
                	// is reported as a failure.
                	image = Image.createImage(data, 0, data.length);
                	// fire trackers
                    fireTrackers();
                    ((AdListener)listener).vservAdReceived(this);
                    
                    running = false;
                }                
            } else if (command != 2) {
            	// the ad call or its image was answered with an error
            	onFailure();
            }
        } catch (Exception e) {
        	// a failed tracker fails no ad
        	if (command != 2) {
        		// For commands 0 and 1, any exception, including one thrown from a listener
        		// callback inside the try, is reported as a failure.
        		onFailure();
        	}
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                
                if (out != null) {
                    out.close();
                }
                
                if (urlConn != null) {
                	urlConn.close();
                }
                
                System.gc();
            } catch (Exception e) {
            	if (command != 2) {
            		onFailure();
            	}
            }
        }
    }
    
    public final void performAction() { 
        try {
            // action is set only by dispatchAd for a known link prefix; if it is null, or the
            // platform request fails, the empty catch swallows the exception.
            if (action.equals("voice call")) {
                if (fields[2] != null && fields[2].trim().length() != 0) {
                    if (fields[2].startsWith("tel:")) {
						dial(fields[2].substring(fields[2].lastIndexOf(':') + 1));
                    } else if (fields[2].startsWith("wtai://wp/mc;")) {
						dial(fields[2].substring(fields[2].lastIndexOf(';') + 1));
                    }
                }
            } else if (action.equals("sms")) {
                if (fields[2] != null && fields[2].trim().length() != 0) {
					// For 'sms:12345?body=Hello' the message is 'Hello' (after the last '=') and
					// the number is '12345' (between the last ':' and the last '?'); a link
					// without '?' throws and is ignored.
					sendSms(fields[2].substring(fields[2].lastIndexOf('=') + 1),
							fields[2].substring(fields[2].lastIndexOf(':') + 1, fields[2].lastIndexOf('?')));
                }
            } else if (action.equals("wap")) {
                if (fields[2] != null && fields[2].trim().length() != 0) {
                    openWapUrl(fields[2].trim());
                }
            }
        } catch (Exception e) {}
    }
    
    // Return ad content: image or text
    public final Object getContent() {
        Object result = null;
        
        // type must already be set by a successful load; text ads return field 4.
        if (type.equals("image")) {
            result = image;
        } else {
            result = fields[4].trim(); 
        }
        
        return result; 
    }
    
	// split
	private static String[] split(String original, String separator) {
		
		// Splits on every occurrence of separator and trims each piece; there is always at least
		// one element, so 'a,b,' gives 'a', 'b' and an empty string.
		Vector nodes = new Vector();
		
		// Parse nodes into vector
		int index = original.indexOf(separator);
		
		while(index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		
		// Get the last node
		nodes.addElement(original);
			
		// Create splitted array
		String[] result = new String[nodes.size()];
			
		if( nodes.size() > 0) {
			for(int loop = 0; loop < nodes.size(); loop++) {
				result[loop] = ((String)nodes.elementAt(loop)).trim();
			}
		}
		
		// Return result
		return result;
	}
    
    //fire trackers
    private void fireTrackers() {
		// Field 7 holds one tracker URL and field 8 a comma-separated list; a reply with fewer
		// than nine fields throws here, and the catch skips the remaining trackers without failing
		// the ad.
		try {
			
			// single tracker URL
	        if (fields[7] != null && fields[7].trim().length() != 0) {
	        	fetch(fields[7].trim(), 2);
	        }
	    	
	    	// comma-separated tracker URLs
	    	if (fields[8] != null && fields[8].trim().length() != 0) {
	    		String[] trackers = split(fields[8].trim(), ",");
	    		
	    		if(trackers != null) {
	    			for(int loop = 0; loop < trackers.length; loop++) {
	    				// Empty list entries make fetch fail quietly, since command 2 reports
	    				// nothing.
	    				fetch(trackers[loop].trim(), 2);
	    			}
	    		}
	    	}
		} catch(Exception e) {}
    }

    
    /**
     * initiate a voice call with the specified number.
     */
    private static void dial(String number) {
            try { 
                // platformRequest returns true when the MIDlet must exit before the request can be
                // served, so the display is cleared and the MIDlet is destroyed.
                boolean platformSupport = MidletHolder.midlet.platformRequest("tel:" + number);

                if (platformSupport) {
                    Display.getDisplay(MidletHolder.midlet).setCurrent(null);
                    MidletHolder.midlet.notifyDestroyed();
                }
            } catch (Exception e) {}
    }
    
    private static void openWapUrl(String url) {
    	try { 	
	        boolean platformSupport = MidletHolder.midlet.platformRequest("" + url);

	        if (platformSupport) {
	        	MidletHolder.midlet.notifyDestroyed();
	        }
        } catch (Exception e) {}
    }
    
    private static void sendSms(String message, String number) { 
        String sendSms = "";
        MessageConnection messageConn = null;
        TextMessage textMessage = null;
    
        sendSms = "sms://" + number;

        try {
            // forms the message to be send
            messageConn = (MessageConnection)Connector.open(sendSms);
            textMessage = (TextMessage)messageConn.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setPayloadText(message);

            // sending the message
            messageConn.send(textMessage); 
            
            if (messageConn != null) {
                messageConn.close();
            }
        } catch (Exception e) {}
    }
    
    /**
     * Polls both request flags until running is cleared, and clears each flag only after its fetch
     * returns; an image fetch raised by the ad call runs in the same pass.
     */
    public final void run() {
        try {
            while (running) {
                if (fetchRequested) {
                    fetch(MidletHolder.adUrl, 0);
                    fetchRequested = false;
                }

                if (imageRequested) {
                    fetch(fields[1].trim(), 1);
                    imageRequested = false;
                }
            }
        } catch (Exception e) {
            // Reached by exceptions fetch does not catch itself, such as the missing '?' in the ad
            // URL.
            onFailure();
        }
    }
}
