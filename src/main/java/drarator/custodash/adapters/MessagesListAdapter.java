/*
 * Binds each inbox message to a row, inflating the layout only when no recycled view is handed
 * back. For every row it compares the signed-in user's id with the receiver id to choose whose
 * nickname and avatar to show. It then strips HTML from the message body and formats the creation
 * time.
 */
package drarator.custodash.adapters;

import android.content.Context;
import android.text.Html;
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
import drarator.custodash.datamanagers.UserManager;
import drarator.custodash.pojo.Message;
import drarator.custodash.utils.DateFormater;

/**
 * Inbox threads: the other party's avatar and nickname, the last message and its date. The other
 * party is the sender when the signed-in "fl_user" received the message, else the receiver.
 */
public class MessagesListAdapter extends ArrayAdapter<Message> {

    public MessagesListAdapter(Context context, List<Message> messages) {
        // The layout resource is 0 because getView inflates its own row.
        super(context, 0, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_inbox_message, parent, false);
        }
        Message message = getItem(position);
        TextView tvNickname = ButterKnife.findById(view, R.id.tvInboxNickname);
        TextView tvDate = ButterKnife.findById(view, R.id.tvInboxDate);
        TextView tvMessage = ButterKnife.findById(view, R.id.tvInboxMessage);
        ImageView ivAvatar = ButterKnife.findById(view, R.id.ivInboxAvatar);

        // Looked up again for each row; a null id falls to the else branch, which shows the
        // receiver.
        String myId = UserManager.getInstance().getUser("fl_user").getId();
        if (myId != null && myId.equals(message.getReceiverUserId())) {
            tvNickname.setText(message.getSenderNickName());
            ImageLoader.getInstance().displayImage(message.getSenderImageAvatar(), ivAvatar);
        } else {
            tvNickname.setText(message.getReceiverNickName());
            ImageLoader.getInstance().displayImage(message.getReceiverImageAvatar(), ivAvatar);
        }
        // Html.fromHtml followed by toString keeps only the plain text, dropping tags and decoding
        // entities, e.g. "<b>Hi</b> &amp; bye" becomes "Hi & bye".
        tvMessage.setText(Html.fromHtml(message.getMessage()).toString());
        // created is in seconds, as for the chat history (BaseMessage.convertSecondToMillis).
        Long created = message.getCreated();
        // A missing time is passed on as null instead of being multiplied; a value is scaled to
        // milliseconds, e.g. 1500000000 s becomes 1500000000000 ms.
        tvDate.setText(DateFormater.getFormatedDate(created == null ? null : created * 1000L, "MMM dd, HH:mm"));
        return view;
    }
}
