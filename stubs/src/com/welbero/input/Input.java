package com.welbero.input;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Stand-in for the root input helper that GestureView starts through app_process: it reads one
 * command a line until "exit" or the end of its input and appends each to input.log in its folder.
 */
public class Input {
    public static void main(String[] args) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        try (Writer log = new FileWriter("input.log", true)) {
            String line;
            while ((line = reader.readLine()) != null && !line.equals("exit")) {
                log.write(line + "\n");
                log.flush();
            }
        }
    }
}
