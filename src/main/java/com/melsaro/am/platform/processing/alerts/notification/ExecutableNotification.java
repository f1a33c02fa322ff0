/*
 * Runs an alert's command line as an operating-system process with a time limit, as one attempt of
 * the retry loop inherited from the notification base. execNotification starts a worker thread on
 * this object and waits on its monitor. run launches the process, drains stderr on a daemon
 * thread, collects stdout and the exit code, and notifies the waiter on every path. The two
 * threads share the success flag, exit code, error message, output and process handle, guarded by
 * this object's monitor or by volatile. A failure or timeout surfaces as an AlertEngineException,
 * which the inherited retry loop catches.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.parser.CommandLineParser;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ExecutableNotification extends ActionNotification implements Runnable {
    private boolean success;
    private int exitCode;
    private String errorMessage;
    private String output;
    /**
     * Volatile because run publishes the process and the timed-out caller reads it to destroy it;
     * it stays null until exec returns, so a timeout before that point has nothing to destroy.
     */
    private volatile Process execProcess;

    /**
     * Starts with no success, exit code -1 and empty message and output until a run fills them in.
     */
    public ExecutableNotification(CmdbObjectID alertId, HashMap eventDetails, String command) {
        super(alertId, eventDetails, command, new CommandLineParser());
        setSuccess(false);
        setExitCode(-1);
        setErrorMessage("");
        setOutput("");
    }

    public ExecutableNotification(Alert alert, String command) {
        this(alert.getId(), alert.getEventDetails(), command);
    }

    public void init() {
        super.init();
        try {
            SettingsTBP sTBP = SettingsFactory.create();
            // The setting is whole seconds, since execNotification multiplies it by 1000; a
            // missing or non-numeric value falls back to DEFAULT_TIMEOUT, 60 seconds.
            setTimeout(new Integer(sTBP.getGlobalVariable("alertengine", "settings.command.line.execution.timeout")).intValue());
        } catch (Exception e) {
            LOG.error(MessageRepository.getMessage("120643"));
            setTimeout(NotificationImpl.DEFAULT_TIMEOUT);
        }
    }

    /**
     * Skips the settings lookup entirely; the timeout is in seconds like the configured value.
     */
    public void init(int retries, int waitInterval, int timeout) {
        super.init(retries, waitInterval);
        setTimeout(timeout);
    }

    /**
     * These accessors synchronize on this, the same monitor execNotification waits on, so values
     * written by the worker thread are visible to the caller after the wait.
     */
    private synchronized boolean isSuccess() {
        return success;
    }

    private synchronized void setSuccess(boolean success) {
        this.success = success;
    }

    private synchronized int getExitCode() {
        return exitCode;
    }

    private synchronized void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    private synchronized String getErrorMessage() {
        return errorMessage;
    }

    private synchronized void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public synchronized String getOutput() {
        return output;
    }

    public synchronized void setOutput(String output) {
        this.output = output;
    }

    protected void execNotification()
     throws AlertEngineException {
        LOG.debug(new StringBuffer().append("Running executable. Command line: ").append(getCommand()).toString());
        Thread execThread = new Thread(this);
        try {
            // Reset on each call, because the retry loop calls this method again on the same
            // object.
            setSuccess(false);
            execProcess = null;
            // The worker is started while the monitor is held, so its final notify cannot run
            // until wait has released the monitor; otherwise a command that finished instantly
            // could notify before the wait, and the caller would sleep the full timeout. A timeout
            // of 0 makes wait block until notified.
            synchronized (this) {
                execThread.start();
                wait(getTimeout() * 1000);
            }
        } catch (InterruptedException ie) {
        }
        // If the worker is still alive without success after the wait, the time ran out; the
        // worker is interrupted before the process is destroyed, matching the check in run.
        if (execThread.isAlive() && !isSuccess()) {
            // Keeps an IOException message recorded earlier instead of overwriting it with the
            // generic text.
            if (getErrorMessage().length() == 0) {
                setErrorMessage("timeout reached");
            }
            execThread.interrupt();
            Process p = execProcess;
            if (p != null) {
                p.destroy();
            }
        }
        // Only the worker sets success, so a timed-out, failed or interrupted run all end here as
        // an exception.
        if (!isSuccess()) {
            throw new AlertEngineException(new StringBuffer().append("Running executable failed. Error message: ").append(getErrorMessage()).toString());
        } else {
            // The exit code is only logged; a nonzero code still counts as success.
            LOG.info(new StringBuffer().append("Executable ended successfully (alert id: ").append(getAlertId()).append("). Command line: ").append(getCommand()).append(", exit code: ").append(getExitCode()).toString());
            LOG.debug(new StringBuffer().append("Executable Output: ").append(getOutput()).toString());
            return;
        }
    }

    /**
     * Worker body, run on the thread started by execNotification. Runtime.exec(String) splits the
     * command on whitespace and starts it without a shell, so quoting and redirection are not
     * interpreted.
     */
    public void run() {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(getCommand());
            // Published before the output is read, so a timeout during the read can destroy the
            // process.
            execProcess = process;
            // Stderr is read and discarded on a daemon thread so the child cannot stall on a full
            // error pipe while this thread reads stdout; as a daemon it never keeps the JVM alive.
            final InputStream err = process.getErrorStream();
            Thread errThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        byte[] buf = new byte[1024];
                        while (err.read(buf) != -1) {
                        }
                    } catch (IOException e) {
                    }
                }
            });
            errThread.setDaemon(true);
            errThread.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer buffer = new StringBuffer();
            // Reads stdout to end of stream before waitFor. Lines are rejoined with \n, so output
            // lines a and b become "a\nb\n".
            for (String str = br.readLine(); str != null; str = br.readLine()) {
                buffer.append(str);
                buffer.append("\n");
            }

            setOutput(buffer.toString());
            int ret = process.waitFor();
            setExitCode(ret);
            // A run stopped on timeout is interrupted before its process is destroyed, so it is
            // not reported as a success.
            if (!Thread.currentThread().isInterrupted()) {
                setSuccess(true);
            }
        } catch (IOException ioe) {
            // Only an IOException records a message; an interrupted waitFor leaves success false
            // and keeps the timeout message set by the caller.
            setErrorMessage(ioe.getMessage());
        } catch (InterruptedException ie) {
        } finally {
            // Runs on every path, so the waiting caller wakes as soon as the worker ends instead
            // of at the timeout.
            synchronized (this) {
                notify();
            }
        }
    }

    public String getType() {
        return "Executable";
    }

    public String getAction() {
        return new StringBuffer().append("Execute ").append(getCommand()).toString();
    }
}
