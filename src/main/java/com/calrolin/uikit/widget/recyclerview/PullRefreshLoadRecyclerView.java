/*
 * Hosts a RecyclerView inflated from a layout, with an optional refresh header added as a child
 * view and an optional load-more footer served as one extra adapter row. Each view's state
 * listener can hold back changes while the other view is loading. When a view enters
 * STATE_LOADING, its listener records it in the adapter and calls the LoadRefreshListener's
 * onRefresh or onLoadMore. Results then return through LoadRefreshAdapter.setState, which targets
 * that recorded view. The adapter reaches the footer by casting its RecyclerView's parent to this
 * class.
 */
package com.calrolin.uikit.widget.recyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.recyclerview.headfoot.HeadFootView;
import com.calrolin.uikit.widget.recyclerview.headfoot.LoadMoreView;
import com.calrolin.uikit.widget.recyclerview.headfoot.RefreshView;
import com.calrolin.uikit.widget.recyclerview.overscroll.OverScrollLinearLayoutManager;

public class PullRefreshLoadRecyclerView extends RelativeLayout{
  private static final String TAG = "PullRefreshLoadRecyclerView";

  /**
   * Subclasses supply real rows through the getReal and onReal methods. The final overrides add
   * the footer row at position getRealItemCount() whenever a LoadMoreView is set.
   */
  public abstract static class LoadRefreshAdapter<T> extends
      RecyclerView.Adapter {

    /**
     * Real view types must differ from this value, because onCreateViewHolder maps it to the
     * footer holder.
     */
    private static final int VIEW_LOADMORE = 0x201;

    public interface AdapterListener<T> {

      void onItemClick(T data);
    }

    /**
     * Set on attach and cleared on detach. getItemCount and onCreateViewHolder dereference it, so
     * they work only while the adapter is attached.
     */
    private RecyclerView recyclerView;

    private boolean isAutoLoad = true;

    /**
     * This is the header or footer that most recently entered STATE_LOADING, as recorded by the
     * layout's state listeners.
     */
    private HeadFootView lastLoadingView;

    protected AdapterListener mAdapterListener;

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      super.onDetachedFromRecyclerView(recyclerView);
      this.recyclerView = null;
    }

    public abstract int getRealItemCount();

    @Override
    public final int getItemCount() {
      // one extra item for the load-more footer when it is set
      int count = ((PullRefreshLoadRecyclerView) recyclerView.getParent()).loadMoreView == null ? 0 : 1;
      // For example, 10 real items plus a footer gives 11, and position 10 becomes the footer row.
      return getRealItemCount() + count;
    }

    public abstract RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getRealItemViewType(int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType != VIEW_LOADMORE){
        return onRealCreateViewHolder(parent, viewType);
      }
      return new LoadMoreViewHolder(((PullRefreshLoadRecyclerView) recyclerView.getParent()).loadMoreView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof LoadMoreViewHolder){
        return;
      }
      onRealBindViewHolder(holder, position);
    }

    @Override
    public final int getItemViewType(int position) {
      // Position getRealItemCount() exists only when the footer is set, because without a footer
      // getItemCount equals the real count.
      if (position == getRealItemCount()){
        return VIEW_LOADMORE;
      }
      return getRealItemViewType(position);
    }

    public boolean isAutoLoad() {
      return isAutoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
      isAutoLoad = autoLoad;
    }

    public void setAdapterListener(AdapterListener mAdapterListener) {
      this.mAdapterListener = mAdapterListener;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder{

      public LoadMoreViewHolder(View itemView) {
        super(itemView);
      }
    }

    /**
     * Applies a result to whichever view last started loading. If none has started yet, only the
     * no-more and empty forwarding below can take effect.
     */
    public void setState(LoadState state) {
      setState(state, lastLoadingView);
    }

    public void setState(LoadState state, HeadFootView headFootView) {
      // "no more" / "empty" reported by the refresh header is forwarded to the load-more footer
      if ((state == LoadState.STATE_NO_MORE || state == LoadState.STATE_EMPTY) && !(headFootView instanceof LoadMoreView)) {
        if (recyclerView != null && recyclerView.getParent() != null) {
          if (recyclerView.getParent() instanceof PullRefreshLoadRecyclerView) {
            LoadMoreView loadMoreView = ((PullRefreshLoadRecyclerView) recyclerView.getParent()).loadMoreView;
            if (loadMoreView != null) {
              loadMoreView.setState(state);
            }
          }
        }
      }
      // When headFootView is the footer itself, the forwarding above is skipped and the footer is
      // updated once, here. A null view is ignored.
      if (headFootView != null) {
        headFootView.setState(state);
      }
    }

    public void setLastLoadingView(HeadFootView lastLoadingView) {
      this.lastLoadingView = lastLoadingView;
    }
  }


  private LoadMoreView loadMoreView;

  private RefreshView refreshView;

  private LoadRefreshListener loadRefreshListener;

  private RefreshView.StateListener refreshStateListener = new RefreshView.StateListener() {
    // While the footer is loading, only header changes whose old state is not STATE_NORMAL are
    // held back. A change that leaves STATE_NORMAL still passes.
    @Override
    public boolean interceptStateChange(RefreshView headFootView, LoadState oldState, LoadState newState) {
      // refreshing is blocked while a load-more is in progress
      if (oldState != LoadState.STATE_NORMAL && loadMoreView != null && loadMoreView.getState() == LoadState.STATE_LOADING){
        return true;
      }
      return false;
    }

    @Override
    public void onStateChange(RefreshView headFootView, LoadState state) {
      // The header is recorded in the adapter before onRefresh runs, so a setState(state) issued
      // inside onRefresh already targets it.
      if (state == LoadState.STATE_LOADING){
        if (recyclerView.getAdapter() instanceof LoadRefreshAdapter) {
          ((LoadRefreshAdapter)recyclerView.getAdapter()).setLastLoadingView(headFootView);
        }
        if (loadRefreshListener != null) {
          loadRefreshListener.onRefresh(PullRefreshLoadRecyclerView.this, headFootView);
        }
      }
    }
  };


  private LoadMoreView.StateListener loadMoreStateListener =new LoadMoreView.StateListener() {
    // Only a change into STATE_LOADING is held back, so the footer does not start loading while
    // the refresh is in STATE_LOADING.
    @Override
    public boolean interceptStateChange(LoadMoreView headFootView, LoadState oldState, LoadState newState) {
      // load-more is blocked while a refresh is in progress
      if (newState == LoadState.STATE_LOADING && refreshView != null && refreshView.getState() == LoadState.STATE_LOADING){
        return true;
      }
      return false;
    }

    @Override
    public void onStateChange(LoadMoreView headFootView, LoadState state) {
      // As with the header, the footer is recorded before onLoadMore runs, so the listener's
      // setState(state) reaches it.
      if (state == LoadState.STATE_LOADING){
        if (recyclerView.getAdapter() instanceof LoadRefreshAdapter) {
          ((LoadRefreshAdapter)recyclerView.getAdapter()).setLastLoadingView(headFootView);
        }
        if (loadRefreshListener != null) {
          loadRefreshListener.onLoadMore(PullRefreshLoadRecyclerView.this, headFootView);
        }
      }
    }
  };

  /**
   * Looked up from the inflated layout in init, which every constructor runs.
   */
  private RecyclerView recyclerView;

  public interface LoadRefreshListener{
    void onRefresh(PullRefreshLoadRecyclerView pullRefreshRecyclerView, RefreshView refreshView);

    void onLoadMore(PullRefreshLoadRecyclerView pullRefreshRecyclerView, LoadMoreView loadMoreView);

  }

  public PullRefreshLoadRecyclerView(Context context) {
    super(context);
    init();
  }

  public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init(){
    LayoutInflater.from(getContext()).inflate(R.layout.uikit_pull_refresh_load, this, true);
    recyclerView = (RecyclerView) findViewById(R.id.uikit_recycler_view);
    // Installed by default; setLayoutManager later replaces it.
    recyclerView.setLayoutManager(new OverScrollLinearLayoutManager(recyclerView));
  }

  /*Get and set*/

  public RefreshView getRefreshView() {
    return refreshView;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public LoadMoreView getLoadMoreView() {
    return loadMoreView;
  }

  /**
   * Clears the old header's listener, unbinds it and removes it from the layout. It then adds the
   * new header pinned to the top at full width and connects it to refreshStateListener. Passing
   * null only removes the current header.
   */
  public void setRefreshView(RefreshView refreshView) {
    if (this.refreshView != null){
      this.refreshView.setStateListener(null);
      this.refreshView.unBind();
      removeView(this.refreshView);
    }

    this.refreshView = refreshView;
    if (refreshView != null){
      RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      addView(refreshView, layoutParams);
      refreshView.bindWith(this);
      refreshView.setStateListener(refreshStateListener);
    }
  }

  /**
   * Unlike the header, the footer is never added to this layout. It appears only as the adapter's
   * extra row, which getItemCount and onCreateViewHolder derive from this field.
   */
  public void setLoadMoreView(LoadMoreView loadMoreView) {
    if (this.loadMoreView != null){
      this.loadMoreView.setStateListener(null);
      this.loadMoreView.unBind();
    }
    this.loadMoreView = loadMoreView;
    if (loadMoreView != null){
      loadMoreView.bindWith(this);
      loadMoreView.setStateListener(loadMoreStateListener);
    }
  }

  public void setLoadRefreshListener(LoadRefreshListener loadRefreshListener) {
    this.loadRefreshListener = loadRefreshListener;
  }

  /*public method*/

  public boolean isLoading(){
    // Returns true when either view, if present, is in STATE_LOADING.
    return (loadMoreView != null && loadMoreView.getState() == LoadState.STATE_LOADING)
        || (refreshView != null && refreshView.getState() == LoadState.STATE_LOADING);
  }


  public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
    recyclerView.addOnScrollListener(listener);
  }

  /**
   * Starts at VISIBLE, so a first report of VISIBLE does not re-apply the state.
   */
  int lastVisibility = View.VISIBLE;

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    // re-apply the refresh state when the view becomes visible again
    if (lastVisibility != visibility && visibility == View.VISIBLE){
      if (refreshView != null){
        refreshView.setState(refreshView.getState());
      }
    }
    // Stored on every call, so only a change from another visibility to VISIBLE re-applies the
    // header state. The value comes from changedView, which may be an ancestor of this layout.
    lastVisibility = visibility;
  }

  public void setAdapter(RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
  }

  /**
   * Both overloads call the same RecyclerView method. This one is chosen when the argument's
   * static type is LoadRefreshAdapter.
   */
  public void setAdapter(LoadRefreshAdapter adapter) {
    recyclerView.setAdapter(adapter);
  }

  public void setLayoutManager(RecyclerView.LayoutManager layout) {
    recyclerView.setLayoutManager(layout);
  }
}
