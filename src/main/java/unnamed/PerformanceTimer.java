/*
 * Logs elapsed time and memory at debug level under the "performance" marker, and every method
 * does nothing unless debug is enabled for that marker. Two independent schemes share one
 * instance. Named timers are keyed by title, run through startTimer, optional mark calls and
 * stopTimer, and are kept in two maps. A single begin, lap, logTotal sequence is tracked by
 * startTime and lastLapTime. Memory figures are Runtime's free and total memory at the moment of
 * each call.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * クラスの作成後の処理に対して、その時間を計測してログに記録する。
 */
public class PerformanceTimer {
    /**
     * コンストラクタ<br>
     *
     * @param logger ログ用 Logger
     */
    public PerformanceTimer(Logger logger) {
        this.logger = logger;
    }

    /** タイトル毎の開始時刻 */
    private Map startDates = new HashMap();
    /** 開始時の空きメモリ情報 */
    private Map startFreeMemory = new HashMap();
    /** ログ用 */
    private Logger logger;
    /** INFOレベルではログ出力されないMarker */
    private static final Marker PERFORMANCE_MARKER = MarkerFactory.getMarker("performance");

    /** タイマの開始
     * @param title タイトル
     */
    public void startTimer(String title) {
        // The start is recorded only if the marker is enabled at this moment; if it becomes
        // enabled later, stopTimer finds no start for the title.
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            // Starting the same title again overwrites its start time and its start free memory.
            startDates.put(title, date);
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            startFreeMemory.put(title, new Long(free));
            logger.debug(PERFORMANCE_MARKER, "Start {}: memory[free/total] {}/{}", new Object[] { title, free, total });

        }
    }

    /** Logs a named point of a run with the memory in use there.
     * @param title タイトル
     */
    public void mark(String title) {
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            logger.debug(PERFORMANCE_MARKER, "Mark {}: memory[free/total] {}/{}", new Object[] { title, free, total });
        }
    }
    /** タイマの終了
     * @param title タイトル
     */
    public void stopTimer(String title) {
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            long current = System.currentTimeMillis();
            Date stopDate = new Date(current);
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            logger.debug(PERFORMANCE_MARKER, "End {}: memory[free/total] {}/{}", new Object[] { title, free, total });
            Date startDate = (Date)startDates.get(title);
            startDates.remove(title);

            // Without a matching start the End line is still logged, but no total is computed.
            if (startDate == null) {
                return;
            }

            long time = stopDate.getTime() - startDate.getTime();

            Long startMemory = (Long)startFreeMemory.get(title);
            startFreeMemory.remove(title);
            // Difference in free memory, end minus start: 200000000 free at start and 150000000 at
            // end gives -50000000, so a negative value means less free memory at the end.
            long mem = free - startMemory.longValue();
            // Seconds use integer division, so 1999 ms logs as 1 s.
            logger.debug(PERFORMANCE_MARKER, "Total {}: Time {}ms:({}s): memory difference {}",
                    new Object[] { title, time, (time / 1000), mem });
        }
    }


    /** 開始時刻 */
    private Date startTime;
    /** ラップタイムの多重保持はできない */
    private Date lastLapTime;


    /**
     * 処理の開始
     */
    public void begin() {
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            startTime = new Date();
            // The lap baseline starts at begin, so the first lap is measured from it.
            lastLapTime = startTime;
            logger.debug(PERFORMANCE_MARKER, "begin from {}", lastLapTime);
        }
    }

    /**
     * 経過時間の再計算
     *
     * @param lapName ラップ名
     */
    public void lap(String lapName) {
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            Date currentTime = new Date();

            // 前回が存在するなら時間の算出
            if (lastLapTime != null) {
                // Skipped when lap runs before any begin; that call only sets the baseline and
                // logs nothing.
                long time = currentTime.getTime() - lastLapTime.getTime();
                logger.debug(PERFORMANCE_MARKER, "{} {}ms", lapName, time);
            }

            // Each lap resets the baseline, so lap times are per interval, not cumulative.
            lastLapTime = currentTime;
        }
    }

    /**
     * 経過時間の総算出
     */
    public void logTotal() {
        if (logger.isDebugEnabled(PERFORMANCE_MARKER)) {
            Date current = new Date();

            // startTime is never reset, so repeated calls all measure from the same begin; before
            // any begin nothing is logged.
            if (startTime != null) {
                long measurementTime = current.getTime() - startTime.getTime();
                logger.debug(PERFORMANCE_MARKER, "Total Time : {}ms", measurementTime);
            }
        }
    }
}
