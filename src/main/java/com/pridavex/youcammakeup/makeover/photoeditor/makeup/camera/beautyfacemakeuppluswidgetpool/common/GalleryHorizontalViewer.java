/*
 * Shows a horizontal strip of recent gallery thumbnails. loadImages cancels any earlier load and
 * queries the device's images newest first on a background task. It collects up to ten mini
 * thumbnails. The completion callback then calls either onEmpty or onPrepared with the gallery's
 * total image count. After onPrepared, it fills the inflated container with one image slot per
 * bitmap. imageCount is written by the background task and read by the callback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import w.HorizontalScrollView;

public class GalleryHorizontalViewer extends HorizontalScrollView
{
	public interface OnPrepareListener
	{
		void onPrepared(int imageCount);

		void onEmpty();
	}

	private LinearLayout container;
	private OnPrepareListener prepareListener;
	private View.OnClickListener imageClickListener;
	/**
	 * Total number of images the query returned, not the number of thumbnails loaded.
	 */
	private int imageCount;
	private PromisedTask<Void, Void, ArrayList<Bitmap>> loadTask;

	public GalleryHorizontalViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		final LayoutInflater inflater = Objects.requireNonNull((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The layout is inflated with this view as its parent, so its views become this scroll
		// view's children; the slot container is found inside it.
		final View root = inflater.inflate(R.layout.gallery_horizontal_viewer, this);
		container = root.findViewById(R.id.container);
	}

	public void setOnPrepareListener(OnPrepareListener listener)
	{
		prepareListener = listener;
	}

	public void setOnImageClickListener(View.OnClickListener listener)
	{
		imageClickListener = listener;
	}

	public void loadImages()
	{
		if (loadTask != null)
		{
			// The previous load is cancelled before a new one starts. This prevents two tasks from
			// writing imageCount and filling the container at the same time.
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new PromisedTask<Void, Void, ArrayList<Bitmap>>()
		{
			@Override
			protected ArrayList<Bitmap> run(Void nothing)
			{
				ArrayList<Bitmap> thumbnailData = new ArrayList<>();
				ContentResolver cr = Globals.getInstance().getContentResolver();

				String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
				Cursor cursor = cr
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

				// A failed query produces an empty result, which the callback reports through
				// onEmpty.
				if (cursor == null)
				{
					return thumbnailData;
				}

				// Get total size of the Gallery
				imageCount = cursor.getCount();
				// A gallery with fewer than five images skips thumbnail loading and returns an
				// empty list.
				if (imageCount < 5)
				{
					cursor.close();
					return thumbnailData;
				}

				while (cursor.moveToNext())
				{
					try
					{
						String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// Rows whose data path has no parent directory are skipped.
						if (new File(filePath).getParent() == null)
						{
							continue;
						}

						long imageID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						try
						{
							Bitmap thumnail = MediaStore.Images.Thumbnails.getThumbnail(Globals.getInstance().getContentResolver(), imageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
							thumbnailData.add(thumnail);
						}
						catch (StackOverflowError error)
						{
							Log.e("GalleryHorizontalViewer", "android.media.ExifInterface stack overflow");
						}

						// Loading stops at ten thumbnails even when the gallery holds more.
						if (thumbnailData.size() == 10)
						{
							break;
						}
					}
					catch (Exception e)
					{
						// Continue
					}
				}

				// The cursor is closed on both the normal path and the small-gallery path above.
				// Only the null-cursor path has nothing to close.
				cursor.close();

				return thumbnailData;
			}
		}.execute(null);

		loadTask.addCallback(new PromisedTask.PromisedCallback()
		{
			@Override
			protected void onDone(Object result)
			{
				onImagesLoaded((ArrayList<Bitmap>)result);
			}

			protected void onImagesLoaded(ArrayList<Bitmap> bitmapArrayList)
			{
				// Nothing is drawn if the container was never found.
				if (container == null)
				{
					return;
				}

				// A result of five or fewer thumbnails counts as empty, so at least six are needed
				// for onPrepared.
				if (bitmapArrayList == null || bitmapArrayList.size() <= 5)
				{
					if (prepareListener != null)
					{
						prepareListener.onEmpty();
					}
					Log.d("GalleryHorizontalViewer", "Query result is less than 3 and don't show Gallery view");
					return;
				}

				if (prepareListener != null)
				{
					prepareListener.onPrepared(imageCount);
				}

				// The container's slot count is brought in line with the bitmap count. For
				// example, ten bitmaps and no children give delta 10, so ten slots are inflated.
				// Existing slots are reused on later loads.
				int delta = bitmapArrayList.size() - container.getChildCount();
				if (delta > 0)
				{
					for (int i = 0; i < delta; i++)
					{
						final LayoutInflater inflater = Objects.requireNonNull((LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
						View gallerySlot = inflater.inflate(R.layout.gallery_horizontal_item, container, false);
						container.addView(gallerySlot);
					}
				}
				else if (delta < 0)
				{
					container.removeViews(bitmapArrayList.size() + delta, Math.abs(delta));
				}

				for (int i = 0; i < bitmapArrayList.size(); i++)
				{
					View galleryItem = container.getChildAt(i);
					ImageView photo = galleryItem.findViewById(R.id.gallery_thumbnail_item);
					photo.setImageBitmap(bitmapArrayList.get(i));
					// Every thumbnail shares the same click listener, so the listener must tell
					// the images apart by the view it receives.
					photo.setOnClickListener(imageClickListener);
				}
			}
		});
	}
}
