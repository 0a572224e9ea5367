/*
 * Error path of the favorite-removal item query. It only logs the position and the error, so the
 * adapter's removeFavorite call made before the query stands, while the selection, edit mode and
 * grid are left as they were.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

class MakeupLooksBottomToolbar$13$1$3
    implements Consumer
{
    final MakeupLooksBottomToolbar$13$1 longPress;
    final int position;

    MakeupLooksBottomToolbar$13$1$3(MakeupLooksBottomToolbar$13$1 longPress, int position)
    {
        this.longPress = longPress;
        this.position = position;
    }

    @Override
    public void accept(Object error)
            throws Exception
    {
        onFavoriteRemoveError((Throwable) error);
    }

    public void onFavoriteRemoveError(Throwable throwable)
            throws Exception
    {
        Log.e("MakeupLooksBottomToolbar", "onFavoriteRemoved error for position: " + this.position + ", with error: ", throwable);
    }
}
