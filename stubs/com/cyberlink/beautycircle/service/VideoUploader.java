// Stand-in for the maker's community library (com.cyberlink.beautycircle): uploads videos (no
// server here).
package com.cyberlink.beautycircle.service;

public final class VideoUploader {
}
