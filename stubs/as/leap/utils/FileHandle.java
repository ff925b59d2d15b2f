/*
 * Stand-in for the core client SDK's file handle (not the real SDK): a file or folder on disk.
 */
package as.leap.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileHandle {
    private final File file;

    public FileHandle(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    /** The file's bytes, or null when there is no such file. */
    public byte[] tryReadBytes() {
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bytes, making the folders; false when that fails. */
    public boolean tryWriteBytes(byte[] data) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
