/*
 * Shows saved account names in an Android list, taking the names from the keys of a
 * name-to-password table given at construction. Tapping a row's text passes that name and its
 * stored password to the listener. Tapping a row's delete icon disables the row's text, passes the
 * name to the listener, drops the name from the shown list and redraws. A delete changes only the
 * adapter's own name list, never the table.
 */
package com.a.q.aq.accounts.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;


public class TrAccountListAdapter extends BaseAdapter {

    public ITrAccountSelectListener getiListener() {
        return iListener;
    }

    public void setiListener(ITrAccountSelectListener iListener) {
        this.iListener = iListener;
    }
    ITrAccountSelectListener iListener;

    private List<String>          users;
    private Hashtable<String, String> mUsersMap;
    private Activity mContext;
    ViewHolder viewHolder;
    /**
     * The key set is copied into a list once, so rows keep the table's iteration order and later
     * removals touch only this list.
     */
    public TrAccountListAdapter(Activity context, Hashtable<String, String> acountList){
        mContext = context;
        mUsersMap = acountList;
        Set<String> keySet = mUsersMap.keySet();
        users = new ArrayList<String>(keySet);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row layout is inflated only when no recycled view is given; otherwise the holder saved
        // in the view's tag is reused.
        if(convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(mContext, AQUniR.getLayoutId(mContext, "aq_adapter_account_list"), null);
            viewHolder.textView = convertView.findViewById(AQUniR.getViewID(mContext,"tv_account_list_username"));
            viewHolder.imageView = convertView.findViewById(AQUniR.getViewID(mContext,"iv_account_list_delete"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still have its text disabled by an earlier delete tap, so both views
        // are switched back on before binding.
        viewHolder.textView.setEnabled(true);
        viewHolder.textView.setClickable(true);
        viewHolder.imageView.setEnabled(true);
        viewHolder.imageView.setClickable(true);

        viewHolder.textView.setText(users.get(position));
        // The shared viewHolder field is replaced by every later getView call, so the delete
        // listener captures this row's holder in a final local.
        final ViewHolder holder = viewHolder;

        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iListener != null){
                    // The password is looked up by name at click time and is null if the name is
                    // missing from the table.
                    String username = users.get(position);
                    String password = mUsersMap.get(username);
                    iListener.onSelected(v, username, password);
                }
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is disabled first so the row cannot be selected while it is being
                // removed.
                holder.textView.setEnabled(false);
                holder.textView.setClickable(false);
                String userName = users.get(position);
                if (iListener != null){
                    iListener.onDeleted(userName);
                }
                // Removal is by value, so the first equal name goes; notifyDataSetChanged then
                // rebinds rows and later names move up one position.
                users.remove(userName);
                notifyDataSetChanged();


            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    public interface ITrAccountSelectListener {
        void onSelected(View v, String userName, String pwd);
        void onDeleted(String userName);
    }
}
