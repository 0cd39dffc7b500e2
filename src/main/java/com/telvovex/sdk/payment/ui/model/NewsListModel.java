package com.telvovex.sdk.payment.ui.model;

import com.nox.client.entity.KSAppMsgEntity;
import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.ui.state.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of the user it is shown for. The selection holds the messages the user opened.
 */
public class NewsListModel extends PageData<KSAppMsgEntity> {
    private KSUserEntity user;

    public void setUser(KSUserEntity user) {
        this.user = user;
    }

    public String getUserId() {
        return user.getUid();
    }

    /**
     * The ask to mark read the opened messages that are still unread.
     */
    public KSAppMsgEntity getUnreadIds() {
        List<Long> ids = new ArrayList<Long>();
        for (KSAppMsgEntity msg : getSelection()) {
            if (!msg.isRead()) {
                ids.add(msg.getMsgId());
            }
        }
        KSAppMsgEntity ask = new KSAppMsgEntity();
        ask.setMsgIds(ids);
        return ask;
    }
}
