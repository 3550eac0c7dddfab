/*
 * Runs the Windows wmic tool for one process id and pulls a single property from its text output:
 * the executable path, or the command line split into arguments. Both queries go through
 * executeWmic. Each drops the first output line, where wmic prints the property name, and takes
 * the first non-blank line after it.
 */
package com.borland.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wrap WMIC for easy use in Java.
 *
 * WMIC is built-in tool from Windows to retrieve information. For one process
 * we can get the command line arguments or full path.
 */
public class Wmic {

    private static final String WMIC_PATH = "c:\\Windows\\System32\\Wbem\\wmic.exe";

    public List<String> getCommandLineArgs(int processId) {
        String[] outputLines = executeWmic(processId, "commandline");

        return Arrays.stream(outputLines)
                .skip(1)
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .findFirst()
                .map(CommandLineParser::new)
                .map(CommandLineParser::splitArguments)
                .filter(arguments -> arguments.size() > 1)
                .map(arguments -> arguments.subList(1, arguments.size()))
                .orElse(Collections.emptyList());
    }

    public String getProcessFullName(int processId) {
        String[] outputLines = executeWmic(processId, "executablepath");

        return Arrays.stream(outputLines)
                .skip(1)
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .findFirst()
                .orElse("");
    }

    private String[] executeWmic(int processId, String retrieveProperty) {
        ProcessRunner processRunner = new ProcessRunner(WMIC_PATH, new String[]{
                "process",
                "where", "processid=\"" + processId + "\"",
                "get", retrieveProperty});

        // The query gets a ten-second limit, and its output lines are read afterwards.
        processRunner.run(10, TimeUnit.SECONDS);
        return processRunner.getOutputLines();
    }

}
