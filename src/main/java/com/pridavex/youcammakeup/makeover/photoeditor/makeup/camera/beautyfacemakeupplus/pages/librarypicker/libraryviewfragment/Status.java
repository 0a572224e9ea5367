/*
 * Holds the library picker's view state as a serializable pair: which view type is shown and,
 * optionally, which album is open. Java serialization goes through the private readObject and
 * writeObject hooks, which use the default field-by-field form.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.libraryviewfragment;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Status implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the album view, so a Status with nothing set describes the album list.
     */
    private LibraryViewFragment.ViewType mViewType = LibraryViewFragment.ViewType.ALBUM_VIEW;

    /**
     * Boxed so it can hold null, which is its value until setAlbumId is called.
     */
    private Long mAlbumId;

    public LibraryViewFragment.ViewType getViewType()
    {
        return mViewType;
    }

    public void setViewType(LibraryViewFragment.ViewType viewType)
    {
        mViewType = viewType;
    }

    public Long getAlbumId()
    {
        return mAlbumId;
    }

    public void setAlbumId(Long id)
    {
        mAlbumId = id;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    private void readObject(ObjectInputStream ois)
    {
        try
        {
            ois.defaultReadObject();
        }
        catch (Exception e)
        {
            // ignored if failure
        }
    }

    private void writeObject(ObjectOutputStream oos)
    {
        try
        {
            oos.defaultWriteObject();
        }
        catch (Exception e)
        {
            // ignored if failure
        }
    }
}
