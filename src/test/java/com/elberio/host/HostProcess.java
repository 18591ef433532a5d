package com.elberio.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host set-up (not the app): Android's process kill under Robolectric, where the app shares the
 * test's JVM. Killing the app's own process ends the programs that the app started, as the end of
 * its process would on a device; the host's own programs (the media framework's and the tests')
 * are spared.
 */
@Implements(android.os.Process.class)
public class HostProcess extends ShadowProcess {
    private static final Set<Long> hostPids = ConcurrentHashMap.newKeySet();

    /** Starts a program of the host, which a kill of the app's process spares. */
    public static Process start(ProcessBuilder builder) throws IOException {
        Process process = builder.start();
        hostPids.add(process.pid());
        process.onExit().thenRun(() -> hostPids.remove(process.pid()));
        return process;
    }

    /** Runs a program of the host to its end: what it wrote, or null when it failed. */
    static byte[] run(String... command) {
        try {
            Process process = start(new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD));
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            return process.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    @Implementation
    protected static void killProcess(int pid) {
        if (pid == android.os.Process.myPid()) {
            ProcessHandle.current().children().filter(child -> !hostPids.contains(child.pid())).forEach(child -> {
                child.descendants().forEach(ProcessHandle::destroyForcibly);
                child.destroyForcibly();
            });
        }
        ShadowProcess.killProcess(pid);
    }
}
