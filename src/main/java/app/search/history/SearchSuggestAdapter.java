/*
 * Feeds a RecyclerView of search suggestions in which each SearchSuggest's flag picks its row
 * type. A flag above zero builds a full-width history row holding one clickable chip per history
 * entry, and any other flag builds a ranked top-word row. Binding dispatches on the holder class.
 * Every click passes through ViewUtils.isFastClick before it reaches the shared
 * SuggestClickListener, which receives the text plus a "history" or "topword" type, or
 * onMoreClick(0) from the history row's more icon.
 */
package app.search.history;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.feed.BaseViewHolder;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.SearchSuggest;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.util.List;

public class SearchSuggestAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private List suggests;
	private SuggestClickListener suggestClickListener;

	public SearchSuggestAdapter(LayoutInflater inflater, List suggests, SuggestClickListener suggestClickListener) {
		this.inflater = inflater;
		this.suggests = suggests;
		this.suggestClickListener = suggestClickListener;
	}

	/**
	 * Only staggered grid layout params are changed, so the history row spans all columns there;
	 * under other layout managers this does nothing.
	 */
	protected void applyFullSpan(RecyclerView.ViewHolder viewHolder) {
		ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
		if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
			sglp.setFullSpan(true);
		}
	}

	@Override
	public int getItemViewType(int position) {
		SearchSuggest searchSuggest = (SearchSuggest) suggests.get(position);
		return searchSuggest.getFlag();
	}

	@Override
	public int getItemCount() {
		return CollectionUtils.size(suggests);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof TopWordViewHolder) {
			TopWordViewHolder topWordViewHolder = (TopWordViewHolder) viewHolder;
			topWordViewHolder.bindTopWord(position, (SearchSuggest) suggests.get(position), suggestClickListener);
		} else if (viewHolder instanceof HistoryViewHolder) {
			// bind history items
			HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
			historyViewHolder.bindHistory(inflater, (SearchSuggest) suggests.get(position), suggestClickListener);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int flag) {
		if (flag > 0) {
			HistoryViewHolder viewHolder = new HistoryViewHolder(inflater.inflate(R.layout.layout_search_history_item_view, parent, false));
			applyFullSpan(viewHolder);
			return viewHolder;
		}

		return new TopWordViewHolder(inflater.inflate(R.layout.layout_search_topword_item_view, parent, false));
	}

	public interface SuggestClickListener {
		void onSuggestClick(String suggest, String type);
		void onMoreClick(int type);
	}

	public static class HistoryViewHolder extends BaseViewHolder {
		private View headerView;
		private View moreView;
		private ViewGroup container;
		private LoadingView loadingView;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			headerView = itemView.findViewById(R.id.layout_header);
			moreView = itemView.findViewById(R.id.iv_right_icon);
			container = itemView.findViewById(R.id.layout_child);
			loadingView = itemView.findViewById(R.id.loader_view);
		}

		public void bindHistory(LayoutInflater inflater, SearchSuggest searchSuggest, final SuggestClickListener listener) {
			Object history = searchSuggest.getExtras().getExtra("history");
			// binding history layout
			container.removeAllViews();
			// A missing or non-list history extra leaves the container empty, which hides the
			// header below.
			if (history instanceof List) {
				List list = (List) history;
				for (final Object entry : list) {
					View itemView = inflater.inflate(R.layout.layout_search_history_item, null);
					TextView textView = itemView.findViewById(R.id.tv_history_item);
					textView.setText(String.valueOf(entry));
					textView.setOnClickListener(v -> {
						if (ViewUtils.isFastClick(v)) return;
						listener.onSuggestClick(String.valueOf(entry), "history");
					});

					container.addView(itemView);
				}
			}
			headerView.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
			moreView.setOnClickListener(v -> {
				if (ViewUtils.isFastClick(v)) {
					return;
				}
				listener.onMoreClick(0);
			});

			// The flag that picked this row is also its loading state: exactly 1 shows the
			// spinner, and any other positive flag hides it.
			if (searchSuggest.getFlag() == 1) {
				// loading
				loadingView.setVisibility(View.VISIBLE);
				loadingView.smoothToShow();
			} else {
				// hide loading
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private static class TopWordViewHolder extends BaseViewHolder {
		private View tagView;
		private TextView nameView;

		public TopWordViewHolder(View itemView) {
			super(itemView);
			tagView = itemView.findViewById(R.id.iv_top_word_tag);
			nameView = itemView.findViewById(R.id.tv_top_word_name);
		}

		static void bindHolder(TopWordViewHolder holder, int position, SearchSuggest searchSuggest, SuggestClickListener suggestClickListener) {
			holder.bindTopWord(position, searchSuggest, suggestClickListener);
		}

		/**
		 * position is the adapter index, so it also counts any history row placed before the top
		 * words.
		 */
		private void bindTopWord(int position, final SearchSuggest searchSuggest, final SuggestClickListener suggestClickListener) {
			nameView.setText(searchSuggest.getKey());
			try {
				// wrap with try catch to ignore the exception
				nameView.getPaint().setFakeBoldText(position <= 4);
			} catch (Throwable ignored) {
			}
			// Indices 0 to 4 are bold, 0 to 3 get the hot icon, and only 1, 2 and 3 get ranked
			// tags; for example, index 0 is bold with the hot icon and the generic tag, and index
			// 4 is bold with no icon and the generic tag.
			if (position <= 3) {
				Drawable hotDrawable = ViewUtils.getDrawableWithBounds(itemView.getContext(), R.drawable.sticker_icon_classify_hot);
				nameView.setCompoundDrawables(null, null, hotDrawable, null);
			} else {
				nameView.setCompoundDrawables(null, null, null, null);
			}
			int tagResId = R.drawable.sticker_ic_top_other;
			if (position == 1) {
				tagResId = R.drawable.sticker_ic_top_first;
			} else if (position == 2) {
				tagResId = R.drawable.sticker_ic_top_two;
			} else if (position == 3) {
				tagResId = R.drawable.sticker_ic_top_three;
			}
			// The tag is set on every bind, so a recycled holder never keeps an earlier rank's
			// drawable.
			tagView.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(tagResId));
			itemView.setOnClickListener(v -> {
				if (ViewUtils.isFastClick(v)) return;
				// A null listener is checked here, and the click is then dropped.
				if (suggestClickListener != null) {
					suggestClickListener.onSuggestClick(searchSuggest.getKey(), "topword");
				}
			});
		}
	}
}
