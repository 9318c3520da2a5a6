// Stand-in for install4j's UnixFileSystem: the owner is read from the file's POSIX attributes.
package com.install4j.api.unix;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;

public class UnixFileSystem {

    public interface FileInformation {
        String getOwnerInfo();
    }

    public static FileInformation getFileInformation(File file) {
        try {
            final PosixFileAttributes attributes = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
            return () -> attributes.owner().getName() + ":" + attributes.group().getName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
