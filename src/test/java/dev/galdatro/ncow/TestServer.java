/*
 * Runs the server's Main in the test's own process with a scripted console and returns everything
 * it printed, plus helpers that pick status lines, count matching lines and build deferred file
 * writes. Console items reach the server through a replaced System.in whose parts are built
 * lazily, so a Runnable from write takes effect between two commands, and System.out is redirected
 * into a buffer for the length of the run.
 */
package dev.galdatro.ncow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.Main;

// Starts the stand-in server on a game directory with a level file and console lines; a Runnable among
// the lines runs once the server has read every line before it.
public final class TestServer {
    private TestServer() {
    }

    public static String run(String loader, Path gameDirectory, String level, Object... console) throws Exception {
        final Path levelFile = Files.writeString(gameDirectory.resolve("level.json"), level);
        // Read from inside the Enumeration, so items are consumed only as the server reads input.
        final Iterator<Object> steps = List.of(console).iterator();
        // SequenceInputStream asks for an element when it is built and after that only once the
        // current stream is exhausted, so a Runnable runs after every earlier line has been read.
        System.setIn(new SequenceInputStream(new Enumeration<InputStream>() {
            @Override
            public boolean hasMoreElements() {
                return steps.hasNext();
            }

            @Override
            public InputStream nextElement() {
                final Object step = steps.next();
                // The empty stream lets reading move straight on to the next item.
                if (step instanceof Runnable action) {
                    action.run();
                    return InputStream.nullInputStream();
                }
                // Every other item becomes one line: its toString plus a newline.
                return new ByteArrayInputStream((step + "\n").getBytes());
            }
        }));
        final PrintStream out = System.out;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(output, true));
        try {
            Main.main(new String[]{loader, levelFile.toString(), gameDirectory.toString()});
        } finally {
            // Restored even when Main throws; the exception still propagates and no output is
            // returned.
            System.setOut(out);
        }
        return output.toString();
    }

    public static List<String> statusLines(String output) {
        // Order is kept, so index i is the reply to the i-th status command.
        return output.lines().filter(line -> line.startsWith("Retrogen: queued=")).toList();
    }

    public static long count(String output, String text) {
        // Counts lines, not occurrences: a line holding the text twice counts once.
        return output.lines().filter(line -> line.contains(text)).count();
    }

    public static Runnable write(Path file, String text) {
        // Nothing is written until run is called; missing parent folders are created first.
        return () -> {
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, text);
            } catch (Exception exception) {
                // Runnable cannot throw checked exceptions, so failures are wrapped; thrown inside
                // nextElement, they surface in the server's read of System.in.
                throw new IllegalStateException(exception);
            }
        };
    }
}
