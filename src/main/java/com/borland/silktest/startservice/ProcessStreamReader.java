/*
 * Drains a process's output stream on its own thread and splits it into lines appended to a
 * caller-supplied list. run reads one character at a time until end of stream and hands each to
 * collectCharacter, which builds the current line. flush then adds any unterminated tail. The list
 * is written here while another thread may read it, so the caller chooses a list type that
 * tolerates that.
 */
package com.borland.silktest.startservice;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Collects the output of the underlying process. When sucessfully created an instance
 * must be started with an additional thread.
 */
class ProcessStreamReader implements Runnable {

    private final List<String> mOutputLines;
    private final InputStream mInputStream;
    /**
     * Holds the line in progress and is replaced by a fresh builder after each newline.
     */
    private StringBuilder mCurrentLine = new StringBuilder();

    public ProcessStreamReader(InputStream inputStream, List<String> outputLines) {
        mInputStream = inputStream;
        mOutputLines = outputLines;
    }

    @Override
    public void run() {
        Reader reader = new InputStreamReader(new BufferedInputStream(mInputStream));
        int EOF = -1;
        try {
            for (int character = reader.read(); character != EOF; character = reader.read()) {
                collectCharacter((char) character);
            }
            // Reached only on a normal end of stream; a read error skips the flush, so a partial
            // last line is dropped.
            flush();
        } catch (IOException e) {
        } finally {
            try {
                reader.close();
            } catch (IOException furtherException) {
            }
        }
    }

    void collectCharacter(char character) {
        switch (character) {
            // Carriage returns are dropped so that CRLF output yields the same lines as LF output,
            // e.g. "ok\r\n" gives "ok".
            case '\r':
                // ignore
                break;
            case '\n':
                addLine(mCurrentLine.toString());
                mCurrentLine = new StringBuilder();
                break;
            default:
                mCurrentLine.append(character);
                break;
        }
    }

    void flush() {
        // An empty tail is skipped, so output ending in a newline produces no extra empty line.
        if (mCurrentLine.length() > 0) {
            addLine(mCurrentLine.toString());
        }
    }

    private void addLine(String line) {
        mOutputLines.add(line);
    }

}
