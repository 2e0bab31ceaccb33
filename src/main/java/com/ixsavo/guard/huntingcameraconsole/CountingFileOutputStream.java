package com.ixsavo.guard.huntingcameraconsole;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The file a USB copy writes (PhotogalleryCoverFragment.copyFiles): an output stream on a path.
 */
final class CountingFileOutputStream extends FileOutputStream {
    CountingFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
