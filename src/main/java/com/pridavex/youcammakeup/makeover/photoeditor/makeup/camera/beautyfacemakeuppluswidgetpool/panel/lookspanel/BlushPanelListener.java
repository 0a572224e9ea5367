/*
 * Decodes a look thumbnail off the main thread and puts it in a LookImageViewHolder's thumbnail
 * view. Callers set imagePath and holder before executing, since doInBackground reads both.
 * onPostExecute runs on the UI thread and shows the bitmap, or the holder's placeholder when
 * decoding gave nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;

// Decodes a thumbnail from the assets or from a file and shows it in the holder.
class BlushPanelListener extends AsyncTask<Void, Void, Bitmap> {
    String imagePath;
    LookImageViewHolder holder;

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bmp = null;

        if (imagePath.indexOf("assets://") == 0) {
            try {
                bmp = BitmapFactory.decodeStream(new BufferedInputStream(
                        holder.context.getAssets().open(imagePath.substring("assets://".length()))));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bmp = BitmapFactory.decodeFile(imagePath);
        }

        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        if (bmp != null) {
            holder.thumbnail.setImageBitmap(bmp);
        } else {
            holder.showPlaceholder();
        }
    }
}
