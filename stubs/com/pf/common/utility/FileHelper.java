// Stand-in for the maker's common library (com.pf.common): FileHelper is FileUtils2 under another name.
package com.pf.common.utility;

public final class FileHelper extends FileUtils2 {
    private FileHelper() {
    }
}
