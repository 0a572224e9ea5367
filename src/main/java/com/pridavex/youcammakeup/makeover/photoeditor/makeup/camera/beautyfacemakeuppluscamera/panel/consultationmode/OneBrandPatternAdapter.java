/*
 * Builds the RecyclerView adapters that show makeup pattern rows in consultation mode. Each
 * adapter turns a list of Pattern2 into PatternItem rows on YmkDatabase.queryScheduler, then
 * passes them to setItems on the Android main thread when the returned Single succeeds. Nothing
 * loads until that Single is subscribed. Each nested subclass gives its row layouts as enum
 * factories and maps each position to one of them. ConsultationModeUnit.useAlternateLayout() picks
 * between the normal and the "big" layout at inflation time. The eye-color variant also shows a
 * leading none row before the patterns arrive.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Pattern2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter.PatternItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter.ViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemEvents;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Shared base for the four pattern adapters. Its private constructor means only the nested
 * subclasses can extend it.
 */
abstract class OneBrandPatternAdapter extends ItemAdapter2<PatternItem, ViewHolder> {

	private OneBrandPatternAdapter(final Fragment fragment,
			final RecyclerView recyclerView,
			final List<? extends SelectableAdapter.ViewHolderFactory<ViewHolder>> stampViewTypes) {
		super(fragment, recyclerView, stampViewTypes);
	}

	/**
	 * Load patterns async.
	 *
	 * @param patterns the patterns
	 * @return the loaded patterns
	 */
	public Single<List<PatternItem>> loadPatternsAsync(
			final List<Pattern2> patterns) {
		// A fresh list per call, so two loads never share one list.
		final List<PatternItem> easyTouchItems = new ArrayList<>();

		// The callable runs only on subscription. The database scheduler keeps the item building
		// off the UI thread, and observeOn makes setItems run on the main thread.
		return Single.fromCallable(
				(Callable<List<PatternItem>>) () -> collectPatterns(patterns, easyTouchItems))
				.subscribeOn(YmkDatabase.queryScheduler)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(items -> submitPatterns(items));
	}

	/**
	 * Builds one PatternItem per pattern through createItem, in input order. An empty input yields
	 * an empty list.
	 */
	private List<PatternItem> collectPatterns(final List<Pattern2> patterns,
			final List<PatternItem> easyTouchItems) throws Exception {
		for (final Pattern2 pattern : patterns) {
			final PatternItem item = createItem(pattern);
			easyTouchItems.add(item);
		}

		return easyTouchItems;
	}

	/**
	 * Runs from doOnSuccess, so the adapter's items change only after loading has succeeded.
	 */
	private void submitPatterns(final List<PatternItem> easyTouchItems)
			throws Exception {
		setItems(easyTouchItems);
	}

	/** The leading "none" row of the lists that offer one. */
	protected final PatternItem noneItem = new PatternItem();

	/** Whether the row is the leading "none" row (the default item). */
	protected boolean isNonePosition(int position) {
		// Same test as isDefaultPosition, so the none row is whatever row the base adapter treats
		// as default.
		return isDefaultPosition(position);
	}

	/** Whether the pattern row at the position can be tried on (a real pattern, not "none"). */
	public boolean isSelectable(int position) {
		return isValidPosition(position) && !isDefaultPosition(position);
	}

	/** Tells the listener about taps on rows of the view type, with the row's position. */
	public final void setOnTrigger(int viewType, ItemEvents.Listener listener) {
		// The position is read from the holder at tap time rather than captured at bind time, so
		// it stays current after rows move.
		setClickListener(viewType, holder -> listener.onTrigger(new ItemEvents.Event(holder.getAdapterPosition(), holder)));
	}

	/**
	 * Default conversion used by collectPatterns. Subclasses may override it to wrap patterns
	 * differently.
	 */
	@Override
	protected PatternItem createItem(Pattern2 resource) {
		return new PatternItem(resource);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		final PatternItem item = getItem(position);
		// Bound on every bind, because recycled holders may still carry the trigger of an earlier
		// row.
		holder.setTrigger(item.getTrigger());

		// Selection state is reset on each bind, so a recycled view never keeps the highlight of
		// another position.
		holder.itemView.setSelected(position == getSelectedPosition());
	}

	static class LiveEyeColorPatternAdapter extends OneBrandPatternAdapter {

		/**
		 * A view type number is the ordinal of one of these constants. This equals its index in
		 * the values() list handed to the super constructor.
		 */
		enum ViewType implements SelectableAdapter.ViewHolderFactory<ViewHolder> {
			NONE {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(
							ConsultationModeUnit.useAlternateLayout() ? R.layout.consultation_mode_eye_color_item_none_big : R.layout
									.consultation_mode_eye_color_item_none, parent, false));
				}
			},
			PATTERN {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(
							ConsultationModeUnit.useAlternateLayout() ? R.layout.consultation_mode_eye_color_item_big : R.layout
									.consultation_mode_eye_color_item, parent, false));
				}
			};
		}

		/**
		 * Passes the factories in declaration order: NONE at index 0, PATTERN at index 1.
		 */
		LiveEyeColorPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
			super(fragment, recyclerView, Arrays.asList(LiveEyeColorPatternAdapter.ViewType.values()));
		}

		@Override
		public final Single<List<PatternItem>> loadPatternsAsync(List<Pattern2> patterns) {
			// The none row goes first so it shows at once, before any pattern has loaded.
			final List<PatternItem> liveEyeColorPatternAdapterItems = new ArrayList<>();
			liveEyeColorPatternAdapterItems.add(noneItem);
			// The patterns are collected into a copy of this list. For example, three patterns
			// give a four-item list with noneItem at position 0.
			setItems(liveEyeColorPatternAdapterItems);
			// The patterns are appended to a copy of the list that setItems already received, and
			// the full copy is set on the main thread.
			return Single.fromCallable((Callable<List<PatternItem>>) () -> collectPatterns(patterns, new ArrayList<>(liveEyeColorPatternAdapterItems)))
					.subscribeOn(YmkDatabase.queryScheduler)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSuccess(items -> submitPatterns(items));
		}

		/**
		 * Static and private, so it hides the base method and is called only from this class's
		 * loadPatternsAsync. It builds items directly instead of going through createItem.
		 */
		private static List<PatternItem> collectPatterns(final List<Pattern2> patterns,
				final List<PatternItem> easyTouchItems) throws Exception {
			for (final Pattern2 pattern : patterns) {
				// there is the difference between this method and the parent one
				final PatternItem item = new PatternItem(pattern);
				easyTouchItems.add(item);
			}

			return easyTouchItems;
		}

		private void submitPatterns(final List<PatternItem> easyTouchItems)
				throws Exception {
			setItems(easyTouchItems);
		}

		@Override
		protected int getLayoutResId() {
			// Returns the PATTERN ordinal, not a layout resource. getItemViewType uses it for
			// every row that is not the none row.
			return ViewType.PATTERN.ordinal();
		}

		@Override
		public int getItemViewType(final int position) {
			// The none row maps to NONE's ordinal (0), and every other row maps to PATTERN's
			// ordinal (1).
			return isNonePosition(position) ? bindInplaceDownload() : getLayoutResId();
		}

		private static int bindInplaceDownload() {
			return ViewType.NONE.ordinal();
		}
	}

	static class LiveEyebrowPatternAdapter extends OneBrandPatternAdapter {
		enum ViewType implements SelectableAdapter.ViewHolderFactory<ViewHolder> {
			/**
			 * Inflates the layout for the "Eyebrow_general" pattern, which getItemViewType routes
			 * here.
			 */
			ORIGINAL {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(
							ConsultationModeUnit.useAlternateLayout() ? R.layout.consultation_mode_eyebrow_item_original_big
									: R.layout.consultation_mode_eyebrow_item_original, parent, false));
				}
			},
			PATTERN {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(ConsultationModeUnit.useAlternateLayout()
							? R.layout.consultation_mode_pattern_item_big : R.layout.consultation_mode_eyebrow_item, parent, false));
				}
			};
		}

		LiveEyebrowPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
			super(fragment, recyclerView, Arrays.asList(ViewType.values()));
		}

		@Override
		protected int getLayoutResId() {
			return ViewType.PATTERN.ordinal();
		}

		@Override
		public int getItemViewType(final int position) {
			try {
				// The pattern id is compared without regard to case, so "EYEBROW_GENERAL" also
				// selects ORIGINAL.
				if ("Eyebrow_general".equalsIgnoreCase(getItem(position).getPatternId())) {
					return ViewType.ORIGINAL.ordinal();
				}
			} catch (Exception ex) {
				// Any failure while reading the item or its id falls back to a plain pattern row
				// instead of throwing from the adapter.
				return ViewType.PATTERN.ordinal();
			}
			return ViewType.PATTERN.ordinal();
		}

		@Override
		public final Single<List<PatternItem>> loadPatternsAsync(List<Pattern2> patterns) {
			// Unlike the eye-color variant, no none row is added: the list holds only the loaded
			// patterns.
			final List<PatternItem> easyTouchItems = new ArrayList<>();

			return Single.fromCallable(
					(Callable<List<PatternItem>>) () -> collectPatterns(patterns, easyTouchItems))
					.subscribeOn(YmkDatabase.queryScheduler)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSuccess(items -> submitPatterns(items));
		}

		private List<PatternItem> collectPatterns(final List<Pattern2> patterns,
				final List<PatternItem> easyTouchItems) throws Exception {
			for (final Pattern2 pattern : patterns) {
				// Goes through createItem, so any override of it applies here.
				final PatternItem item = createItem(pattern);
				easyTouchItems.add(item);
			}

			return easyTouchItems;
		}

		private void submitPatterns(final List<PatternItem> easyTouchItems)
				throws Exception {
			setItems(easyTouchItems);
		}
	}

	protected static class LiveContourPatternAdapter extends OneBrandPatternAdapter {
		enum ViewType implements SelectableAdapter.ViewHolderFactory<ViewHolder> {
			/**
			 * The only view type, so contour rows always use the square pattern layout.
			 */
			PATTERN {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(ConsultationModeUnit.useAlternateLayout()
							? R.layout.consultation_mode_pattern_item_square_big : R.layout.consultation_mode_pattern_item_square, parent, false));
				}
			};
		}

		LiveContourPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
			super(fragment, recyclerView, Arrays.asList(ViewType.values()));
		}

		@Override
		protected int getLayoutResId() {
			return ViewType.PATTERN.ordinal();
		}

		@Override
		public int getItemViewType(final int position) {
			// Every position maps to ordinal 0, the single factory.
			return ViewType.PATTERN.ordinal();
		}
	}

	protected static class LivePatternAdapter extends OneBrandPatternAdapter {
		enum ViewType implements SelectableAdapter.ViewHolderFactory<ViewHolder> {
			/**
			 * One view type for the general pattern list. It shares the big layout with the
			 * eyebrow PATTERN type when the alternate layout is on.
			 */
			PATTERN {
				@Override
				public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
					return inflateHolder(inflater, parent);
				}

				public ViewHolder inflateHolder(LayoutInflater inflater,
						ViewGroup parent) {
					return new ViewHolder(inflater.inflate(ConsultationModeUnit.useAlternateLayout() ?
									R.layout.consultation_mode_pattern_item_big : R.layout.consultation_mode_pattern_item,
							parent, false));
				}
			};
		}

		LivePatternAdapter(Fragment fragment, RecyclerView recyclerView) {
			super(fragment, recyclerView, Arrays.asList(ViewType.values()));
		}

		@Override
		protected int getLayoutResId() {
			return ViewType.PATTERN.ordinal();
		}

		@Override
		public int getItemViewType(final int position) {
			// Every row uses PATTERN (ordinal 0), so the none row is drawn with the same layout as
			// the patterns.
			return ViewType.PATTERN.ordinal();
		}
	}
}
