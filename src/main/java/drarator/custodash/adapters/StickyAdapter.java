/*
 * Feeds a sticky-header list. getView fills the contact rows, while getHeaderId and getHeaderView
 * group the rows by a letter taken from each contact's text value. The list library draws one
 * header for each run of neighbouring rows that share a header id, so the same letter serves as
 * both the id and the header text.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import drarator.custodash.R;
import drarator.custodash.pojo.Contact;

/**
 * Contacts with avatar and nickname, under a sticky header with the first letter of the name. The
 * list must already be sorted by name, so that each letter forms one group.
 */
public class StickyAdapter extends ArrayAdapter<Contact> implements StickyListHeadersAdapter {

    public StickyAdapter(Context context, List<Contact> contacts) {
        super(context, 0, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_contact, parent, false);
        }
        Contact contact = getItem(position);
        TextView tvNickname = ButterKnife.findById(view, R.id.tvContactNickname);
        ImageView ivAvatar = ButterKnife.findById(view, R.id.ivContactAvatar);
        tvNickname.setText(contact.getFriendNickname());
        ImageLoader.getInstance().displayImage(contact.getFriendAvatar(), ivAvatar);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_contact_header, parent, false);
        }
        TextView tvLetter = ButterKnife.findById(view, R.id.tvContactHeaderLetter);
        // Set on every call, since a recycled header view still shows the letter of its last
        // group.
        tvLetter.setText(String.valueOf(getLetter(position)));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, e.g. 'A' gives 65; names starting with "a" and "A" share one
        // header because the letter is upper-cased.
        return getLetter(position);
    }

    /**
     * Upper-case first letter of the item's text; "#" for an item without text.
     */
    private char getLetter(int position) {
        String text = getItem(position).getTextValue();
        // Null or empty text groups under '#', which is also the letter shown in that header.
        if (text == null || text.isEmpty()) {
            return '#';
        }
        return Character.toUpperCase(text.charAt(0));
    }
}
