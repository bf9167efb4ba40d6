/*
 * Runs the same DownloadTask four times at once on a four-thread pool, sums the Long each run
 * returns, and divides by the elapsed seconds. invokeAll blocks until every task has finished, so
 * the later five-second get only waits on futures that are already done. Any interruption, task
 * failure or timeout is logged and leaves the returned speed at 0.0. The pool is shut down whether
 * or not the measurement succeeds.
 */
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
		long start;
		double speed = 0.0;
        DownloadTask downloadTask = new DownloadTask(this);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        // One task instance appears four times, so any state it holds is shared by all four
        // threads.
        List list = Arrays.asList(new Callable[]{downloadTask, downloadTask, downloadTask, downloadTask});
        SdkUtil.check("");
        Long downloaded = 0L;
        
        
        
        try {
                    owner = this;
                    start = System.currentTimeMillis();
                    Future future;
                    // The loop body fetches the next future and the update clause adds its result.
                    // Futures come back in list order.
                    for (Iterator iterator = executor.invokeAll(list).iterator(); iterator.hasNext(); 
                    		downloaded += (Long) future.get(5L, TimeUnit.SECONDS))
                        future = (Future)iterator.next();
                    SdkLog.logger.info(StringDecoder.decode("", 805766969) + downloaded);
                    SdkLog.logger.info(StringDecoder.decode("", -1726729024) + (double)(System.currentTimeMillis() - start));
                    // Example: 4000 summed over 2000 ms gives 4000 / 2.0 = 2000 per second.
                    speed = downloaded / ((double)(System.currentTimeMillis() - start) / 1000D);
                    SdkLog.logger.info(StringDecoder.decode("", 622270142) + speed);
        } catch (InterruptedException e) {
                	SdkLog.logger.warning(StringDecoder.decode("", -677998070) + e.getMessage());
                	// Restores the interrupt flag that catching InterruptedException cleared, so
                	// callers can still see it.
                	Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
                	SdkLog.logger.warning(StringDecoder.decode("", -1432306671) + e.getMessage());
        } catch (TimeoutException e) {
                	SdkLog.logger.warning(StringDecoder.decode("", 1612048131) + e.getMessage());
        } finally {
                executor.shutdownNow();
            }
            return speed;
	}
}
