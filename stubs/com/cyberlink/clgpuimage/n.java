// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): a GPU filter (shortened
// name kept by its caller; plain stand-in).
package com.cyberlink.clgpuimage;

public class n {
}
