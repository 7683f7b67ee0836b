/*
 * Chat list row for a message the user sent. It differs from ChatMessage only in its
 * list_item_chat_me layout and its "msg_my" tag.
 */
package drarator.custodash.pojo;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import drarator.custodash.R;
import drarator.custodash.utils.DateFormater;

public class ChatMessageMy extends ChatMessage {

	public ChatMessageMy(JSONObject object) {
		super(object);
	}

	public ChatMessageMy(BaseMessage message) {
		super(message);
	}

	public ChatMessageMy(Message message) {
		super(message);
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_chat_me;
	}

	@Override
	public String getTagName() {
		return "msg_my";
	}

	/**
	 * Uses the same view ids as ChatMessage, so the "me" layout must declare tvChatDateTime,
	 * tvChatMessage and ivChatAvatar.
	 */
	@Override
	public void setDataToView(View itemView, int position) {
		TextView tvChatDateTime = (TextView) ButterKnife.findById(itemView, R.id.tvChatDateTime);
		TextView tvChatMessage = (TextView) ButterKnife.findById(itemView, R.id.tvChatMessage);
		ImageView ivChatAvatar = (ImageView) ButterKnife.findById(itemView, R.id.ivChatAvatar);

		// Shows the message with its HTML formatting applied.
		tvChatMessage.setText(Html.fromHtml(getMessage()));
		// Formats the created value with the pattern "MMM dd, HH:mm", for example "Mar 05, 14:30".
		String strDate = DateFormater.getFormatedDate(getCreated(), "MMM dd, HH:mm");
		tvChatDateTime.setText(strDate);
		ImageLoader.getInstance().displayImage(getImg_avatar(), ivChatAvatar);
	}

}
