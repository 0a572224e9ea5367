package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.SeriesRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.SpecRequest;

public class NetworkDownloads {
    public static class SeriesDownload {
        public SeriesDownload() { }
        public SeriesDownload(SeriesRequest p0) { }
        public Object execute() { return null; }
    }
    public static class SpecDownload {
        public SpecDownload() { }
        public SpecDownload(SpecRequest p0) { }
        public Object execute() { return null; }
    }
}
