package com.telvovex.sdk.common.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.common.ui.state.PageData;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * A page of NoxActivity that shows a paged list (layout nox_fragment_wallet_list, rows
 * nox_item_wallet). The page's presenter asks for the pages and appends them to getPageData();
 * the "more" line under the list asks for the next page while the last one was full.
 */
public abstract class PageListFragment<T> extends CommonFragment implements AdapterView.OnItemClickListener {
    /**
     * True from the ask for a next page until its answer.
     */
    public boolean loadingMore;

    private final PageData<T> pageData = new PageData<T>();
    private Views views;
    private DialogHintHelper dialogHelper;
    private View loadMoreView;
    private TextView emptyView;
    private RowAdapter adapter;

    /**
     * The views a presenter reaches: the page's context and its loading view.
     */
    public static class Views {
        private final Context context;
        private final View loadingView;

        Views(Context context, View loadingView) {
            this.context = context;
            this.loadingView = loadingView;
        }

        public Context getContext() {
            return context;
        }

        public View getLoadingView() {
            return loadingView;
        }
    }

    /**
     * The texts of one row: title, line under it, value on the right, and the unread dot.
     */
    protected static class Row {
        public TextView title;
        public TextView desc;
        public TextView value;
        public View dot;
    }

    protected String getLayoutName() {
        return "nox_fragment_wallet_list";
    }

    /**
     * Called once the views exist; firstTime is false when the view is made again for a page that
     * already has its rows.
     */
    protected abstract void onViewReady(boolean firstTime);

    @Override
    protected abstract void bindHeader();

    protected abstract void bindRow(Row row, T item);

    /**
     * Asks for the page getPageData().getPageIndex() and appends it; nothing on a page whose list
     * comes whole (no next page).
     */
    protected void loadMore() {
    }

    protected void onItemClicked(T item) {
    }

    public PageData<T> getPageData() {
        return pageData;
    }

    public Views getViews() {
        return views;
    }

    public DialogHintHelper getDialogHelper() {
        return dialogHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, getLayoutName()), container, false);
        boolean firstTime = views == null;
        getPageData().setPageSize(context.getResources().getInteger(ResourceUtils.getIntegerId(context, "nox_page_size")));
        views = new Views(context, rootView.findViewById(ResourceUtils.getId(context, "pb_loading")));
        dialogHelper = DialogHintHelper.getInstance(activity);
        emptyView = (TextView) rootView.findViewById(ResourceUtils.getId(context, "tv_empty"));
        loadMoreView = rootView.findViewById(ResourceUtils.getId(context, "tv_load_more"));
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingMore && getPageData().hasMore()) {
                    loadingMore = true;
                    getPageData().nextPage();
                    loadMore();
                }
            }
        });
        ListView listView = (ListView) rootView.findViewById(ResourceUtils.getId(context, "lv_items"));
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        views.getLoadingView().setVisibility(View.GONE);
        onViewReady(firstTime);
        refreshList();
        return rootView;
    }

    /**
     * Shows the rows as they now are.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
        loadMoreView.setVisibility(getPageData().hasMore() ? View.VISIBLE : View.GONE);
    }

    /**
     * The first page has been answered: the loading view goes, and an empty list says so.
     */
    public void onLoadFinished() {
        views.getLoadingView().setVisibility(View.GONE);
        emptyView.setVisibility(getPageData().getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(getPageData().getItems().get(position));
    }

    /**
     * A coin amount in fen as yuan, with its sign: "+12.50", "-6.00".
     */
    protected static String signedMoney(Long fen) {
        long value = fen == null ? 0 : fen;
        return (value > 0 ? "+" : "") + MoneyFormatter.format(value);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getPageData().getItems().size();
        }

        @Override
        public T getItem(int position) {
            return getPageData().getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "nox_item_wallet"), parent, false);
                Row row = new Row();
                row.title = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_item_title"));
                row.desc = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_item_desc"));
                row.value = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv_item_value"));
                row.dot = convertView.findViewById(ResourceUtils.getId(context, "iv_item_dot"));
                convertView.setTag(row);
            }
            bindRow((Row) convertView.getTag(), getItem(position));
            return convertView;
        }
    }
}
