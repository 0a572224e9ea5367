/*
 * Shows makeup palettes as selectable adapter items. Each BaseItem wraps one palette and keeps its
 * own copy of the palette's colors. The adapter finds a palette's position by searching a live
 * list view over its data items. When labels are on, binding a row starts an asynchronous SKU
 * label lookup. The looked-up label becomes the row's accessibility content description.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.PatternInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.AbstractList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseItemAdapter<ITEM extends BaseItemAdapter.BaseItem, VH extends BaseItemAdapter.BaseItemViewHolder> extends SubPaletteAdapter<ITEM, VH>
{
	/**
	 * Set once at construction; when false, binding skips the label lookup entirely.
	 */
	private final boolean showLabel;

	public BaseItemAdapter(Activity activity, List<? extends SelectableAdapter.ViewHolderFactory<VH>> viewHolderFactories)
	{
		// Labels are shown by default.
		this(activity, viewHolderFactories, true);
	}

	public BaseItemAdapter(Activity activity, List<? extends SelectableAdapter.ViewHolderFactory<VH>> viewHolderFactories, boolean showLabel)
	{
		super(activity, viewHolderFactories);
		this.showLabel = showLabel;
	}

	@Override
	public int getItemPosition(SkuUnit2.DataHolder<?> dataHolder)
	{
		// The cast assumes every data holder passed here is a palette, which matches what
		// BaseItem.getDataHolder returns.
		SkuUnit2.Palette palette = (SkuUnit2.Palette)dataHolder;
		return getPositionOf(palette);
	}

	public final int getPositionOf(final SkuUnit2.Palette palette)
	{
		// A read-only view over the adapter's current data items, built without copying them. Each
		// get casts the item's data holder back to a palette, so every data item must be a
		// BaseItem.
		List<SkuUnit2.Palette> palettes = new AbstractList<SkuUnit2.Palette>()
		{
			public SkuUnit2.Palette get(int index)
			{
				return (SkuUnit2.Palette)((BaseItem)getDataItem(index)).getDataHolder();
			}

			public int size()
			{
				return getDataItemCount();
			}
		};
		return SkuUnit2.indexOfPalette(palettes, palette);
	}

	@Override
	public void bindViewHolder(final VH holder, final int position)
	{
		super.bindViewHolder(holder, position);

		if (showLabel)
		{
			// The label lookup runs on the database scheduler and the result is applied on the
			// main thread; a result that arrives after the holder was rebound is dropped.
			final SkuUnit2.Palette palette = ((BaseItem)getDataItem(position)).getPalette();
			// A fresh object serves as a per-bind token. Rebinding the holder replaces it, so only
			// the subscriber from the latest bind passes the identity check below.
			final Object request = new Object();
			holder.labelRequest = request;
			Single.fromCallable((Callable<String>)() -> getSkuLabel(palette))
					.subscribeOn(YmkDatabase.queryScheduler)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(RxConsumers.wrap(s -> {
						if (holder.labelRequest == request)
						{
							setLabelText(holder, s);
						}
					}));
		}
	}

	private static String getSkuLabel(SkuUnit2.Palette palette) throws Exception
	{
		// The SKU's type string is mapped to a beauty mode first, because the label lookup is
		// keyed by mode as well as by palette.
		return ConsultationModeUnit.getSkuLabel(BeautyMode.valueOfSkuType(palette.getSku().getType()), palette);
	}

	private static void setLabelText(BaseItemViewHolder holder, String s) throws Exception
	{
		// A null or empty label leaves the holder's existing content description untouched.
		if (!TextUtils.isEmpty(s))
		{
			// The description is the label followed by the downloaded-status string, for example a
			// label "Rose" plus that resource text.
			holder.setContentDescription(s + Globals.getInstance().getString(R.string.SKU_STATUS_DOWNLOADED_DESCRIPTION));
		}
	}

	public void refreshItem(String guid)
	{
		int index = indexOf(guid);
		// A guid not found in the adapter is ignored. A found item must be a PatternItem, or the
		// cast throws.
		if (index != -1)
		{
			PatternItem item = (PatternItem)getDataItem(index);
			item.refresh();
		}
	}

	public static class BaseItemViewHolder extends PatternItemHolder
	{
		/**
		 * Identity token of the most recent label request for this holder. It is written and
		 * compared on the main thread in bindViewHolder.
		 */
		Object labelRequest;

		public BaseItemViewHolder(View v)
		{
			this(v, true);
		}

		public BaseItemViewHolder(View v, boolean showLabel)
		{
			super(v, showLabel);
		}
	}

	public static class BaseItem extends PatternItem
	{
		/**
		 * The source palette; every name, count and color query on the item reads through it.
		 */
		private final SkuUnit2.Palette palette;
		/**
		 * Null until setColors is called.
		 */
		private List<YMKPrimitiveData.PrimitiveColor> colors;

		public BaseItem(SkuUnit2.Palette palette)
		{
			// A palette without a pattern gets an empty PatternInfo, so getPattern never hands
			// back a null template from this constructor.
			super(palette.getData().getGuid(), palette.getData().getPattern() == null ? new PatternInfo() : palette.getData().getPattern(), palette.getData().getThumbnail(), palette.getData().getSource(), palette.getData().isDefault(), palette.getData().getSupportMode());
			this.palette = palette;
		}

		public BaseItem()
		{
			super();
			// The no-argument item stands for "no palette" by holding the NONE palette rather than
			// null.
			this.palette = SkuUnit2.Palette.NONE;
		}

		public final int getColorCount()
		{
			return palette.getData().getColorCount();
		}

		public final String getName()
		{
			return palette.getData().getName();
		}

		public List<YMKPrimitiveData.PrimitiveColor> getColors()
		{
			return colors;
		}

		public final void setColors(List<YMKPrimitiveData.PrimitiveColor> colors)
		{
			// The colors are copied into a new list, so later changes to the caller's list do not
			// reach this item. A null argument makes addAll throw.
			this.colors = new LinkedList<>();
			this.colors.addAll(colors);
		}

		public List<YMKPrimitiveData.PrimitiveColor> getUnmodifiableColors()
		{
			// The colors are fetched from the panel data center on each call and wrapped
			// read-only. The item's own copy in colors is not used here.
			return Collections.unmodifiableList(PanelDataCenter.getColors(palette.getData()));
		}

		public Single<List<YMKPrimitiveData.PrimitiveColor>> loadColorsAsync()
		{
			// Only builds the Single; nothing loads until a caller subscribes.
			return PanelDataCenter.getColorsAsync(palette.getData());
		}

		public final void updateColors(List<YMKPrimitiveData.PrimitiveColor> colors)
		{
			// Both old lists are read before the palette's colors are overwritten, so the
			// comparison below sees the previous values.
			List<YMKPrimitiveData.PrimitiveColor> colorsFromNote = palette.getData().getColors();
			List<YMKPrimitiveData.PrimitiveColor> colorsFromPanelData = getColors();
			palette.getData().setColors(colors);
			// The local copy follows the new colors only if it was in step with the palette
			// before. That means both old lists are non-empty and equal. Otherwise the local copy
			// keeps its own colors.
			if (!CollectionUtils.isEmpty(colorsFromNote) && !CollectionUtils.isEmpty(colorsFromPanelData) && colorsFromNote.equals(colorsFromPanelData))
			{
				setColors(colors);
			}
		}

		/** The palette's pattern, as the item was built with it. */
		public PatternInfo getPattern()
		{
			return (PatternInfo) getTemplate();
		}

		public final SkuUnit2.Palette getPalette()
		{
			return palette;
		}

		@Override
		public SkuUnit2.DataHolder<?> getDataHolder()
		{
			return getPalette();
		}

		@Override
		public final void refresh()
		{
			super.refresh();
			// After the base refresh, the guid's "new" flag is cleared so the item stops showing
			// as new.
			PanelDataCenter.setNew(getGuid(), false);
		}
	}
}
