/*
 * Fills one search-result row per user, reusing a recycled view when one is given and inflating
 * the row layout otherwise.
 */
package drarator.custodash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import drarator.custodash.R;
import drarator.custodash.pojo.User;

/**
 * Users found by a search: avatar, nickname, and a mark on those already among the contacts.
 */
public class SearchUserAdapter extends ArrayAdapter<User> {

    public SearchUserAdapter(Context context, List<User> users) {
        // The layout resource is 0 because getView inflates the row itself.
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_user, parent, false);
        }
        User user = getItem(position);
        TextView tvNickname = ButterKnife.findById(view, R.id.tvSearchUserNickname);
        TextView tvInContacts = ButterKnife.findById(view, R.id.tvSearchUserInContacts);
        ImageView ivAvatar = ButterKnife.findById(view, R.id.ivSearchUserAvatar);
        tvNickname.setText(user.getNickname());
        // Boolean.TRUE.equals treats a null invited flag as false, so the mark is hidden instead
        // of the unboxing throwing.
        tvInContacts.setVisibility(Boolean.TRUE.equals(user.getInvited()) ? View.VISIBLE : View.GONE);
        // Uses the shared ImageLoader set up in AppMain, with its memory and disk cache.
        ImageLoader.getInstance().displayImage(user.getAvatar(), ivAvatar);
        return view;
    }
}
