// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

import java.util.ArrayList;

public class FaceInfoList extends ArrayList<FaceInfo> {
}
