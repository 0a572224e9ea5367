// Stand-in for the maker's common library (com.pf.common): ZipUploadRequests.
package com.pf.common.utility;

public class ZipUploadRequests {
}
