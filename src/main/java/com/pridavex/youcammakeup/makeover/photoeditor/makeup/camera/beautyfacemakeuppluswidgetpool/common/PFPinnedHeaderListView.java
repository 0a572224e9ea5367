/*
 * Puts a ListView inside a RelativeLayout and lets header views float above it. While the list
 * scrolls, each header is held at the top or pushed down to its owner row, and headers stack one
 * under another. The wrapper receives the list's scroll events, repositions the headers, then
 * passes each event on to an optional outside listener. It reports the list's scroll metrics
 * through reflection and draws the list first, so headers stay on top. Instance state bundles the
 * list's state with each header's vertical offset.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A RelativeLayout wrapping a ListView that pins header views underneath each other at the top
 * while the list scrolls.
 */
public class PFPinnedHeaderListView extends RelativeLayout implements AbsListView.OnScrollListener
{
	private static final String SUPER_STATE_KEY = "State_" + PFPinnedHeaderListView.class.getSimpleName();

	private final ListView listView;
	/**
	 * Maps each header to its owner row. Keys are ordered by hash code, so lookups go by that
	 * ordering rather than by equals.
	 */
	private Map<View, View> headerOwners = new TreeMap<>(new Comparator()
	{
		@Override
		public int compare(Object objLhs, Object objRhs)
		{
			int lhs = ((View)objLhs).hashCode();
			int rhs = ((View)objRhs).hashCode();
			return Integer.valueOf(lhs).compareTo(rhs);
		}
	});
	/**
	 * Header views in stacking order; index order decides both layout in onScroll and drawing
	 * order.
	 */
	private List<View> headers = new ArrayList<>();
	private AbsListView.OnScrollListener scrollListener;
	private Method offsetMethod;
	private Method rangeMethod;
	private Method extentMethod;

	public PFPinnedHeaderListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The list is built from the same XML attributes, so list attributes written on this
		// layout apply to the inner ListView.
		listView = new ListView(context, attrs);
		setupListView();
	}

	public PFPinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		listView = new ListView(context, attrs, defStyleAttr);
		setupListView();
	}

	private void setupListView()
	{
		listView.setId(R.id.pinned_list_view);
		addView(listView, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// This layout listens to the list's scroll events, so headers are repositioned before the
		// caller's listener runs.
		listView.setOnScrollListener(this);
		Class<? extends ListView> listViewClass = listView.getClass();
		offsetMethod = findMethod("computeVerticalScrollOffset", listViewClass);
		rangeMethod = findMethod("computeVerticalScrollRange", listViewClass);
		extentMethod = findMethod("computeVerticalScrollExtent", listViewClass);
		// Custom drawing order is enabled so getChildDrawingOrder decides which child draws on
		// top.
		setChildrenDrawingOrderEnabled(true);
	}

	private Method findMethod(String name, Class<?> c)
	{
		Class<?> clazz = c;
		// The search walks up the class chain, because these scroll methods are declared on a
		// superclass rather than on ListView itself. The protected method is made accessible
		// before it is returned.
		while (clazz != null)
		{
			try
			{
				Method method = clazz.getDeclaredMethod(name);
				method.setAccessible(true);
				return method;
			}
			catch (NoSuchMethodException e)
			{
				clazz = clazz.getSuperclass();
			}
		}
		// Null when no class in the chain declares the method. The compute overrides then fall
		// back to their own implementation.
		return null;
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Bundle state = new Bundle();
		state.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
		state.putParcelable("State_ListView", listView.onSaveInstanceState());
		// Each header's offset is stored under its index, so restoring depends on the headers
		// being in the same order.
		for (int i = 0; i < headers.size(); i++)
		{
			state.putFloat("State_Header_" + String.valueOf(i), headers.get(i).getTranslationY());
		}
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle)state;
			super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_KEY));
			// Keys are removed once read, so the bundle ends up holding only the per-header
			// entries not yet consumed.
			bundle.remove(SUPER_STATE_KEY);
			listView.onRestoreInstanceState(bundle.getParcelable("State_ListView"));
			bundle.remove("State_ListView");
			for (int i = 0; i < headers.size(); i++)
			{
				// A header with no saved entry goes back to offset 0.
				headers.get(i).setTranslationY(bundle.getFloat("State_Header_" + String.valueOf(i), 0f));
				bundle.remove("State_Header_" + String.valueOf(i));
			}
		}
		else
		{
			super.onRestoreInstanceState(state);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Running top position for the next header. Each header is placed at the smaller of this
		// value and its current offset. For example, header A at offset 0 with height 40, whose
		// owner row is visible at y=100, moves to 100. The next header's limit is then 140.
		float translationY = 0;
		for (View header : headers)
		{
			// Headers with zero height are skipped and do not move the running position.
			if (header.getHeight() != 0)
			{
				translationY = Math.min(translationY, header.getTranslationY());
				final View owner = headerOwners.get(header);
				// keep the header no higher than its owner row while that row is visible
				for (int i = 0; i < listView.getChildCount(); ++i)
				{
					final View child = listView.getChildAt(i);
					if (child == owner && child.getVisibility() == View.VISIBLE)
					{
						translationY = Math.max(owner.getY(), translationY);
						break;
					}
				}
				header.setTranslationY(translationY);
				// The next header starts directly below this one's final position.
				translationY = header.getTranslationY() + header.getHeight();
			}
		}
		if (scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public ListView getListView()
	{
		return listView;
	}

	public void setAdapter(ListAdapter adapter)
	{
		listView.setAdapter(adapter);
	}

	public ListAdapter getAdapter()
	{
		return listView.getAdapter();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		listView.setOnItemClickListener(listener);
	}

	public void setSelection(int position)
	{
		listView.setSelection(position);
	}

	@Override
	protected int computeVerticalScrollOffset()
	{
		try
		{
			// The inner list's scroll offset is reported, so this layout's scroll indicator
			// follows the list. If the method was not found or the call fails, the layout's own
			// value is used instead.
			return (int)offsetMethod.invoke(listView);
		}
		catch (Exception e)
		{
			return super.computeVerticalScrollOffset();
		}
	}

	@Override
	protected int computeVerticalScrollRange()
	{
		try
		{
			return (int)rangeMethod.invoke(listView);
		}
		catch (Exception e)
		{
			return super.computeVerticalScrollRange();
		}
	}

	@Override
	protected int computeVerticalScrollExtent()
	{
		try
		{
			return (int)extentMethod.invoke(listView);
		}
		catch (Exception e)
		{
			return super.computeVerticalScrollExtent();
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		// Child 0, the list, is drawn first. The remaining children are drawn in reverse order.
		// With two headers (three children), i=1 maps to 2 and i=2 maps to 1.
		return i == 0 ? 0 : headers.size() + 1 - i;
	}
}
