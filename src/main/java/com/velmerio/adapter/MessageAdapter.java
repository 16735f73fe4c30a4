/*
 * Lists chat conversations from the EaseMob library, showing the unread count, the peer's nickname
 * and avatar, a digest of the last message, its time and a marker for a failed send. The peer is
 * resolved the same way in getView, the tap handler and the delete handler. With no messages, the
 * conversation's user name is used. If the current user sent the last message, the "to" side and
 * the tonickname/touserphoto attributes are used; otherwise the "from" side and nickname/userphoto
 * are used. A long press records the row's conversation, then shows ActionSheet_User with this
 * adapter as both listeners, and onClick deletes that conversation.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.velmerio.R;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheet_User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * Adapter for chat conversations. It is also the listener for the delete action sheet. The field
 * conversation is set only by a long press, to the pressed row, and onClick acts on it.
 */
public class MessageAdapter extends BaseAdapter implements ActionSheet_User.OnActionSheetSelected, DialogInterface.OnCancelListener {
    private Context context;
    /**
     * Held by reference; a deletion removes the conversation from this same list before redrawing.
     */
    private List<EMConversation> list;
    EMConversation conversation;

    public MessageAdapter(Context context, List<EMConversation> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 条目数量
     */
    @Override
    public int getCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * 每个item
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 每个Item id
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when a conversation above is deleted.
        return position;
    }

    /**
     * 数据赋值
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new row is inflated and gets its holder as a tag; a recycled row reuses the stored
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_showphoto,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A local, so a bind leaves the long-pressed conversation in the field alone; the listeners
        // below use the copy current to stay tied to this row.
        EMConversation conversation = (EMConversation) getItem(position);
        // 本条目对应的会话，供点击事件使用
        final EMConversation current = conversation;
        //信息条数
        if (conversation.getUnreadMsgCount() > 0) {
            // Shows the count as a number, for example 5 unread gives "5"; at zero the badge is
            // INVISIBLE, so it keeps its layout space.
            holder.unread_msg_number.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unread_msg_number.setVisibility(View.VISIBLE);
        } else {
            holder.unread_msg_number.setVisibility(View.INVISIBLE);
        }
        //昵称和头像
        if (conversation.getMsgCount() == 0) {
            // A conversation without messages shows only the user name; no attributes exist to
            // read a nickname or photo from.
            holder.message_item_name.setText(conversation.getUserName());
        } else if (conversation.getLastMessage().getFrom().equals(UIUtils.getUsername())) {
            // If an attribute lookup throws EaseMobException, it is printed, the lines after it in
            // this block are skipped and the views keep their previous content.
            try {
                holder.message_item_name.setText(conversation.getLastMessage().getStringAttribute("tonickname"));
                String touserPhotoUrl = conversation.getLastMessage().getStringAttribute("touserphoto");
                ImageLoader.getInstance().displayImage(touserPhotoUrl, holder.message_item_image, BaseTools.getHeardOptions());
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        } else {
            try {
                holder.message_item_name.setText(conversation.getLastMessage().getStringAttribute("nickname"));
                String userPhotoUrl = conversation.getLastMessage().getStringAttribute("userphoto");
                ImageLoader.getInstance().displayImage(userPhotoUrl, holder.message_item_image, BaseTools.getHeardOptions());
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
        //信息和时间
        if (conversation.getMsgCount() != 0) {

            //最后一条聊天记录
            EMMessage lastMessage = conversation.getLastMessage();
            // The digest goes through SmileUtils and is set as SPANNABLE so that any emoji spans
            // it adds are kept.
            holder.message_item_content.setText(SmileUtils.getSmiledText(context, getMessageDigest(lastMessage, (context))), TextView.BufferType.SPANNABLE);
            holder.message_item_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

            // The marker shows only for an outgoing message whose status is FAIL; every other case
            // hides it with GONE.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                holder.message_item_status.setVisibility(View.VISIBLE);
            } else {
                holder.message_item_status.setVisibility(View.GONE);
            }
        }
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras depend on who sent the last message, using the same three cases as
                // the name shown in the row.
                Intent intent = new Intent(context, ChatActivity.class);
                if (current.getMsgCount() == 0) {
                    intent.putExtra("userId", current.getUserName());
                } else if (current.getLastMessage().getFrom().equals(UIUtils.getUsername())) {
                    // The current user sent the last message, so the peer is its recipient.
                    intent.putExtra("userId", current.getLastMessage().getTo());
                    try {
                        intent.putExtra("nickName", current.getLastMessage().getStringAttribute("tonickname"));
                        intent.putExtra("userphoto", current.getLastMessage().getStringAttribute("touserphoto"));
                    } catch (EaseMobException e) {

                        e.printStackTrace();
                    }

                } else {
                    // The peer sent the last message, so the peer is its sender.
                    intent.putExtra("userId", current.getLastMessage().getFrom());
                    try {
                        intent.putExtra("nickName", current.getLastMessage().getStringAttribute("nickname"));
                        intent.putExtra("userphoto", current.getLastMessage().getStringAttribute("userphoto"));
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
                context.startActivity(intent);
            }
        });
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 记住长按的会话，供删除使用
                MessageAdapter.this.conversation = current;
                // The adapter is passed as both the select and the cancel listener, so the chosen
                // button comes back to onClick below.
                ActionSheet_User.showSheet(context, MessageAdapter.this,MessageAdapter.this);
                ActionSheet_User.setTitle();
                // Returning true consumes the press, so the tap handler does not also open the
                // chat.
                return true;
            }
        });
        return convertView;
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     *
     * @param message
     * @param context
     * @return
     */
    private String getMessageDigest(EMMessage message, Context context) {
        // Builds a digest of a message from its type: image, voice and voice-call text get a fixed
        // bracketed label, and plain text gives the message body. Any other type prints an error
        // and returns an empty string.
        String digest = "";
        switch (message.getType()) {
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                digest = "[图片]";
                break;
            case VOICE:// 语音消息
                digest = "[语音]";
                break;
            case TXT: // 文本消息
                // A missing is_voice_call attribute counts as false, so ordinary text messages
                // show their body.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = "[语音通话]";
                }
                break;

            default:
                System.err.println("error, unknow type");
                return "";
        }
        return digest;
    }

    /**
     * Cancelling does nothing; the field keeps the last long-pressed conversation until the next
     * long press.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(int whichButton) {
        // Only button index 2 deletes; any other index is ignored.
        if (whichButton == 2) {
            //判断是自己name还是他name
            if (conversation.getMsgCount() == 0) {
                EMChatManager.getInstance().deleteConversation(conversation.getUserName());
                list.remove(conversation);
                notifyDataSetChanged();
            } else if (conversation.getLastMessage().getFrom().equals(UIUtils.getUsername())) {
                //删除
                EMChatManager.getInstance().deleteConversation(conversation.getLastMessage().getTo());
                list.remove(conversation);
                notifyDataSetChanged();
            } else {
                //删除
                EMChatManager.getInstance().deleteConversation(conversation.getLastMessage().getFrom());
                list.remove(conversation);
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Caches the views of one inflated row; the ids must exist in R.layout.item_showphoto.
     */
    class ViewHolder {
        private TextView unread_msg_number;
        private TextView message_item_name;
        private TextView message_item_time;
        private TextView message_item_content;
        private ImageView message_item_status;
        private ImageView message_item_image;
        private RelativeLayout item;


        public ViewHolder(View convertView) {
            message_item_name = (TextView) convertView.findViewById(R.id.item_her_allrecommend_my_man);
            unread_msg_number = (TextView) convertView.findViewById(R.id.item_recommend_image);
            message_item_content = (TextView) convertView.findViewById(R.id.item_her_allrecommend_my_age);
            message_item_time = (TextView) convertView.findViewById(R.id.item_her_allrecommend_my_woman);
            message_item_image = (ImageView) convertView.findViewById(R.id.item_her_allrecommend_my_item);
            message_item_status = (ImageView) convertView.findViewById(R.id.item_her_allrecommend_my_status);
            item = (RelativeLayout) convertView.findViewById(R.id.mime);
        }
    }
}
