/*
 * Stand-in for the core client SDK's file handle helpers (not the real SDK).
 */
package as.leap.utils;

import java.io.File;

public final class FileHandles {
    private FileHandles() {
    }

    /** The file of that name inside a folder. */
    public static FileHandle absolute(FileHandle folder, String name) {
        return new FileHandle(new File(folder.getFile(), name));
    }
}
