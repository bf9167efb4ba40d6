/*
 * Opens a plain socket to port 80 of the given host and, from inside the constructor, runs one
 * timed request: it writes the request lines (decoded strings plus the stored path and host),
 * reads the whole reply, and turns its size and elapsed time into a rate. The outcome reaches the
 * subclass only through onResult or onError, both called while the constructor is still running,
 * so subclass fields are not yet initialised when either callback runs. The socket is closed in
 * every case once measure finishes.
 */
package com.norreren.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;

public abstract class HttpSpeedProbe {
   static Object owner;
   long kbps=0;
   private long duration=0;
   private Socket socket;
   private String url;
   private String host;
    
        public HttpSpeedProbe(String parameters,String hst)
        {
                try {
                	socket = new Socket(hst,80);
                	this.url=parameters;
                	host = hst;
                	// Blocks the constructor until the full reply has been read or an error
                	// occurs.
                	measure();
                	
		} catch (IOException e) {
			// If the socket cannot be opened, measure is skipped and only onError fires.
			SdkLog.logger.log(Level.WARNING, StringDecoder.decode("", -1466328416) + e.getMessage());
			onError(e.toString());
		}    
        }
        
        private void measure()
        {                             	
            try {             	
             	long start = System.currentTimeMillis();
                OutputStream os = socket.getOutputStream();
                PrintStream ps = new PrintStream(os, false, StringDecoder.decode("", -120101773));
                ps.println(StringDecoder.decode("", -109695238) + url + StringDecoder.decode("", -1987636484));
                ps.println(StringDecoder.decode("", 1985058707)+host);
                owner = this;
                ps.println(StringDecoder.decode("", 573622605));
                ps.println(StringDecoder.decode("", 442980500));
                ps.println();
                ps.flush();
                                
                InputStream is = socket.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                StringBuffer buf = new StringBuffer();
                String line=null;
                // Reading stops only when the server closes the stream; readLine drops line
                // terminators, so buf counts response characters without newlines.
                while ((line=in.readLine())!=null)
                {
                   SdkUtil.check("");
                   buf.append(line);
                }
                ps.close();
                os.close();
                
                SdkLog.logger.info(StringDecoder.decode("", 1570567675) + (buf.length()*8) / 1000);
                SdkLog.logger.info(StringDecoder.decode("", -2049127408)+(double)(System.currentTimeMillis()-start));
                // Example: 250000 characters over 2000 ms give kb = 250 and kbs = 125.
                double kb = (double)buf.length() / 1000.0;
                long finish = System.currentTimeMillis();
            	double time = (finish-start) / 1000.0; 
            	double kbs = kb/time;
            	SdkLog.logger.info(StringDecoder.decode("", -1680877254) + kbs);
            	// With the same numbers, 250000 * 8 / 1000 / 2 = 1000. An elapsed time of 0 ms
            	// makes time 0.0, the division Infinity and the long cast Long.MAX_VALUE.
            	kbps = (long) ((buf.length()*8) / 1000.0 / time);
            	// Read from the clock again, so duration can be a little larger than finish -
            	// start.
            	duration = System.currentTimeMillis()-start;
                onResult(kbps,duration);
             } catch (UnknownHostException e1) {
                 SdkLog.logger.log(Level.WARNING, StringDecoder.decode("", 467606776) + e1.getMessage());
                 onError(e1.toString());
             } catch (IOException e2) {
                 SdkLog.logger.log(Level.WARNING, StringDecoder.decode("", -1952444519) + e2.getMessage());
                 onError(e2.toString());
             } finally {
                 // Runs after success or failure, so the socket opened in the constructor is
                 // always released here.
                 closeSocket();
             }            
        }
        
        private void closeSocket()
        {
            try {
		socket.close();
		} catch (IOException e) {
			SdkLog.logger.log(Level.WARNING, StringDecoder.decode("", 596964711) + e.getMessage());
		}        	
        }
        
	public abstract void onResult(long kbps,long duration);
        public abstract void onError(String error);
        
}
