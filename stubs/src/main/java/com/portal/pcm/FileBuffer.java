// Stand-in for the outside library's file buffer value (see README, "stubs").
package com.portal.pcm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBuffer extends Buffer {

    private final File mFile;

    public FileBuffer(File file) {
        mFile = file;
    }

    public long getSize() {
        return mFile.length();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(mFile);
    }
}
