/*
 * Lists the user's messages page by page through NewsListPresenter, with the model as the base
 * list's page data and a dot on each unread row. Tapping a message adds it to the model's
 * selection, asks the presenter to mark messages read, flags it read locally and hands it to the
 * controller to show.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;

import com.nox.client.entity.KSAppMsgEntity;
import com.telvovex.sdk.common.ui.view.PageListFragment;
import com.telvovex.sdk.payment.ui.controller.NewsListController;
import com.telvovex.sdk.payment.ui.model.NewsListModel;
import com.telvovex.sdk.payment.ui.presenter.NewsListPresenter;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 消息: the user's messages, page by page, the unread ones with a dot. Opening one marks it read
 * and shows its page.
 */
public class NewsListFragment extends PageListFragment<KSAppMsgEntity> {
    private NewsListController controller;
    private NewsListPresenter presenter;
    private final NewsListModel model = new NewsListModel();

    public static NewsListFragment newInstance(NewsListController controller) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.controller = controller;
        return fragment;
    }

    public NewsListModel getModel() {
        return model;
    }

    @Override
    public NewsListModel getPageData() {
        return model;
    }

    @Override
    protected void onViewReady(boolean firstTime) {
        if (presenter == null) {
            presenter = new NewsListPresenter(this);
        }
        if (firstTime) {
            presenter.refresh();
        }
    }

    @Override
    protected void loadMore() {
        presenter.loadMore();
    }

    @Override
    protected void onItemClicked(KSAppMsgEntity news) {
        // The message joins the model's selection before the presenter's markAllRead runs.
        model.getSelection().add(news);
        presenter.markAllRead();
        // The row is flagged read and redrawn here without waiting on the presenter, so its dot
        // goes before the message's page opens.
        news.setRead(true);
        refreshList();
        controller.shareNews(news);
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(context, "nox_news_title"));
        controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closePage();
            }
        });
    }

    @Override
    protected void bindRow(Row row, KSAppMsgEntity news) {
        row.title.setText(news.getMsgActTitle());
        // GONE rather than INVISIBLE, so a read row gives up the dot's space in the layout.
        row.dot.setVisibility(news.isRead() ? View.GONE : View.VISIBLE);
    }
}
