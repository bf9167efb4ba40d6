package com.norreren.sdk;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ParallelSpeedTest {
	static Object owner;	
	private final String host = StringDecoder.decode("", 2124221901);	
	
	public final double measureSpeed() {
		long l;
		double d = 0.0;
        DownloadTask downloadtask = new DownloadTask(this);
        ExecutorService executorservice = Executors.newFixedThreadPool(4);
        List list = Arrays.asList(new Callable[]{downloadtask, downloadtask, downloadtask, downloadtask});
        SdkUtil.check("");
        Long downloaded = 0L;
        
        
        
        try {
                    owner = this;
                    l = System.currentTimeMillis();
                    Future future;
                    for (Iterator iterator = executorservice.invokeAll(list).iterator(); iterator.hasNext(); 
                    		downloaded += (Long) future.get(5L, TimeUnit.SECONDS))
                        future = (Future)iterator.next();
                    SdkLog.logger.info((new StringBuilder()).append(StringDecoder.decode("", 805766969)).append(downloaded).toString());
                    SdkLog.logger.info((new StringBuilder()).append(StringDecoder.decode("", -1726729024)).append((double)(System.currentTimeMillis() - l)).toString());
                    d = downloaded / ((double)(System.currentTimeMillis() - l) / 1000D);
                    SdkLog.logger.info((new StringBuilder()).append(StringDecoder.decode("", 622270142)).append(d).toString());
        } catch (InterruptedException interruptedexception) {
                	SdkLog.logger.warning((new StringBuilder()).append(StringDecoder.decode("", -677998070)).append(interruptedexception.getMessage()).toString());
                	Thread.currentThread().interrupt();
        } catch (ExecutionException executionexception) {
                	SdkLog.logger.warning((new StringBuilder()).append(StringDecoder.decode("", -1432306671)).append(executionexception.getMessage()).toString());
        } catch (TimeoutException timeoutexception) {
                	SdkLog.logger.warning((new StringBuilder()).append(StringDecoder.decode("", 1612048131)).append(timeoutexception.getMessage()).toString());
        } finally {
                executorservice.shutdownNow();
            }
            return d;
	}
}
