/*
 * Writes one log4j info line per call, under a logger named after the class passed to the
 * constructor, in the form "IN method key=value ...".
 */
package im.utils;

import org.apache.log4j.Logger;

import java.util.List;

/**
 * IM模块的日志工具：以调用类为名的log4j日志，记录方法的进入(IN)与退出(OUT)及其参数
 */
public class AltairIMLogUtil {

    /**
     * IN 进入方法，OUT 离开方法(返回结果)
     */
    public enum PassagewayType {
        IN, OUT
    }

    private Logger mLogger;

    public AltairIMLogUtil(Class clazz) {
        mLogger = Logger.getLogger(clazz);
    }

    public void logInfo(String method, PassagewayType type, String[] keys, Object[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append(" ").append(method);
        for (int i = 0; i < keys.length; i++) {
            // The keys drive the loop: a value missing from the end prints as null, and extra
            // values are dropped. For example, keys {id,name} with values {5} give "IN load id=5
            // name=null".
            sb.append(" ").append(keys[i]).append("=").append(i < values.length ? values[i] : null);
        }
        mLogger.info(sb.toString());
    }

    public void logInfo(String method, PassagewayType type, List<String> keys, List<Object> values) {
        logInfo(method, type, keys.toArray(new String[keys.size()]), values.toArray());
    }
}
