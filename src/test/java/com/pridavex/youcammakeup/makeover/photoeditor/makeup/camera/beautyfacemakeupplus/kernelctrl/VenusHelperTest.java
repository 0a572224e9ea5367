package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;

import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pf.ymk.engine.FaceData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's face path: a loaded photo, the faces the engine finds on it and the face picked. */
@RunWith(RobolectricTestRunner.class)
public class VenusHelperTest {

    @Test
    public void facesOfTheLoadedPhotoAreFoundPickedAndTurnedForTheView() {
        VenusHelper venus = VenusHelper.getInstance();
        ViewEngineImage photo = new ViewEngineImage(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

        List<FaceData> faces = venus.detectFaces(photo, UIImageOrientation.ImageRotate0);
        assertEquals(1, faces.size());
        assertEquals(0, (int) VenusHelper.selectFaceIndex(faces));
        venus.prepareImage(photo, false);
        assertTrue(venus.isModelLoaded());

        // The face switcher shows the face turned with the photo (90 degrees clockwise).
        FaceRect turned = VenusHelper.transformFaces(400, 600, faces, 90).get(0).getFaceRect();
        assertEquals(150, turned.getLeft());
        assertEquals(100, turned.getTop());
        assertEquals(480, turned.getRight());
        assertEquals(300, turned.getBottom());

        // With a larger face added, that face is picked.
        List<FaceData> two = new ArrayList<>(faces);
        FaceData large = new FaceData(1);
        large.b = new FaceRect();
        large.b.setRight(400);
        large.b.setBottom(500);
        two.add(large);
        assertEquals(1, (int) VenusHelper.selectFaceIndex(two));

        // A new photo forgets the face model.
        VenusHelper.resetForNewImage();
        assertFalse(venus.isModelLoaded());
    }
}
