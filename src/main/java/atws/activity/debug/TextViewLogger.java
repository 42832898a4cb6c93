/*
 * Adapts LogSink to a LogWriter so that any source logging through a sink shows up in the writer.
 * Debug, log, error and warning calls all collapse into plain text in one fixed color, so the
 * color alone tells which source wrote a line.
 */
package atws.activity.debug;

import common.LogSink;

import utils.ErrorUtils;

public class TextViewLogger implements LogSink {
    final public LogWriter target;
    public final int color;

    public TextViewLogger(LogWriter target, int color) {
        this.color = color;
        this.target = target;
    }

    @Override
    public void debug(String s) {
        this.log(s);
    }

    @Override
    public boolean extLogEnabled() {
        return true;
    }

    @Override
    public void log(String s) {
        // Every other logging method in this class ends here.
        target.appendToLog(s, color);
    }

    @Override
    public void err(String s) {
        this.log(s);
    }

    public String getErrorDetails(Throwable throwable) {
        return ErrorUtils.details(throwable);
    }

    public boolean logAll() {
        return true;
    }

    @Override
    public void log(String s, boolean debug) {
        this.log(s);
    }

    public void err(Exception e) {
        // Writes only e.getMessage(); when that is null the concatenation in appendToView shows
        // "null".
        this.err(e.getMessage());
    }

    @Override
    public void err(String msg, Throwable t) {
        // Only msg is written; t and its stack trace are not shown.
        this.err(msg);
    }

    @Override
    public void warning(String msg) {
        log(msg);
    }

}
