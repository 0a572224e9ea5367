// Stand-in for the maker's community library (com.cyberlink.beautycircle): the cloud album upload
// service (off here).
package com.cyberlink.beautycircle.service;

public final class CloudAlbumService {
    public static class ExtraUploadDesc {}
}
