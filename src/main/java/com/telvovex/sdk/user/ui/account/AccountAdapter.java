/*
 * Binds a list of saved user accounts to rows that show the user name and a delete icon. getView
 * fills a new or reused row and colours it while pressed. A row click goes to the
 * ItemClickListener. A delete tap removes the entry from the shared list, refreshes, notifies the
 * ItemRemoveListener and asks the current UserContext to delete that account.
 */
package com.telvovex.sdk.user.ui.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<KSUserEntity> {

    private int layoutResId;
    private Context context;
    /**
     * The same list is passed to the ArrayAdapter superclass, so removing from it here changes
     * what the adapter shows.
     */
    private List<KSUserEntity> entities;
    private ItemClickListener itemClickListener;
    private ItemRemoveListener removeListener;

    public AccountAdapter(Context context, int layoutResId, List<KSUserEntity> entities) {
        super(context, layoutResId, entities);
        this.layoutResId = layoutResId;
        this.context = context;
        this.entities = entities;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRemoveListener(ItemRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // The context must be an Activity, because the inflater is taken from it by a cast.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            itemView = layoutInflater.inflate(layoutResId, parent, false);
        }
        // Fetched on every call, including for reused rows, so the name and the delete target
        // match this position.
        final KSUserEntity entity = entities.get(position);

        final LinearLayout llItem = (LinearLayout) itemView.findViewById(ResourceUtils.getId(context, "ll_account_item"));

        final TextView tvName = (TextView) itemView.findViewById(ResourceUtils.getId(context, "tv_account_item"));
        tvName.setText(entity.getUserName());
        ImageView ivDelete = (ImageView) itemView.findViewById(ResourceUtils.getId(context, "iv_delete"));

        // Shared by the row and the delete icon. A press shows the highlight colours, and release
        // or cancel restores the weak text colour and white background. Returning false lets the
        // click listeners still receive the gesture.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvName.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "nox_fontColorWeak")));
                        llItem.setBackgroundColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        tvName.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "nox_colorPrimarySdk")));
                        llItem.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "nox_bgColorWeak")));
                        break;
                }
                return false;
            }
        };

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the name TextView, not the whole row, as the clicked view.
                    itemClickListener.onItemClick(tvName, position);
                }
            }
        });

        llItem.setOnTouchListener(touchListener);
        ivDelete.setOnTouchListener(touchListener);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound; notifyDataSetChanged
                // then rebinds the rows, so later rows capture their new positions.
                entities.remove(position);
                notifyDataSetChanged();
                // A remove listener must be set before any delete is tapped, because it is called
                // here without a null check.
                removeListener.onItemRemoved(position);
                UserContext currentUserContext = (UserContext) ServiceLocator
                        .get("user_context");

                // The account is deleted through the user context registered as "user_context",
                // with null passed as the callback.
                currentUserContext.deleteAccount(entity, null);
            }
        });
        return itemView;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemRemoveListener {
        void onItemRemoved(int position);
    }
}
