/*
 * Backs a ListView of comments. getView inflates or reuses a row holder and fills it from each
 * CommentModel: avatar, nickname, emoji content with tappable @mentions, time, like count and the
 * hottest/newest section label. Row and content taps go to the CommentFragment's onCommentClick
 * with the position. Avatar and @mention taps open a personal page, by explicit Intent or through
 * JumpManager depending on AppFlags.useJumpManager. Like taps that pass LoginGuard.checkLogin go
 * through updateLike, which updates the row at once, asks the fragment to send the like and marks
 * the model selected so later binds keep the liked look; other like taps go to the registered
 * OnLikeClickListener.
 */
package com.yixia.xiaokaxiu.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.jump.JumpManager;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.playlib.R;
import com.yixia.support.ToastHelper;
import com.yixia.xiaokaxiu.AppFlags;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.controllers.fragments.play.CommentFragment;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.model.JumpPersonModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.emoji.EmojiHelper;
import com.yixia.xiaokaxiu.view.linkbuilder.Link;
import com.yixia.xiaokaxiu.view.linkbuilder.LinkBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/*CommentAdapter评论适配器*/
public class CommentAdapter extends BaseAdapter {
    private boolean allowJump = true;

    private Resources resources;

    private Context context; //context
    /**
     * Held by reference, so addComments appends to the caller's own list.
     */
    private List<CommentModel> comments; //数据

    /**
     * Resolved once in the constructor; getView and updateLike switch the like count text between
     * this color and colorSelected.
     */
    private int colorNormal; //评论普通时的文字颜色
    private int colorSelected; //评论点赞后的文字颜色

    private CommentFragment fragment; //评论fragment

    private OnLikeClickListener likeListener = null;//点赞监听器

    private MemberModel loginMember;

    /*构造方法*/
    public CommentAdapter(Context context, List<CommentModel> comments, CommentFragment fragment) {
        this.context = context;
        this.comments = comments;
        this.fragment = fragment;

        resources = context.getResources();

        colorNormal = resources.getColor(R.color.comment_text);
        colorSelected = resources.getColor(R.color.comment_like_select);

        loginMember = PreferenceManager2.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }

    /**
     * A null or empty list is ignored and no refresh happens; otherwise the items are appended and
     * the list is redrawn.
     */
    public void addComments(List<CommentModel> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /*getCount方法*/
    @Override
    public int getCount() {
        return comments.size();
    }

    /*getItem方法*/
    public CommentModel getComment(int position) {
        return comments.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    /*getItemId方法*/
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when comments are inserted
        // ahead of it.
        return position;
    }

    /*getView方法*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取当前model
        final CommentModel model = getComment(position);

        //装载或者重用CommentViewHolder
        final CommentViewHolder holder;
        // A new row builds its holder and stores it as the view's tag; a recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            //创建ViewHolder实例，装载组件，通过setTag和getTag与view对象进行绑定和获取
            holder = new CommentViewHolder();

            convertView = View.inflate(context, R.layout.item_comment_list, null);

            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.comment_parent_ll);
            holder.avatarView = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.createtime);

            holder.lineView = (TextView) convertView.findViewById(R.id.comment_line_text);

            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.comment_like_ll);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.comment_like_iv);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.comment_like_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        if (model != null) {
            // A createtime of 0 hides the label whatever the line type is.
            if (model.createtime == 0L) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);

                // Line type 1 shows the hottest label, 2 shows the newest label, and any other
                // value hides it.
                switch (model.getLineType()) {
                    //有最热评论并且当position为有最热标记的那条评论时文字为最热评论
                    case 1:
                        holder.lineView.setText(resources.getString(R.string.comment_hottest_text));
                        holder.lineView.setVisibility(View.VISIBLE);
                        break;
                    //有最新评论并且当position为有最新标记的那条评论时文字为最新评论
                    case 2:
                        holder.lineView.setText(resources.getString(R.string.comment_newest_text));
                        holder.lineView.setVisibility(View.VISIBLE);
                        break;
                    //其他情况下隐藏标签
                    default:
                        holder.lineView.setVisibility(View.GONE);
                        break;
                }

            }
        }

        //设置头像,vtype组件
        if (model != null && holder.avatarView != null && !model.getAvatar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setTag(model.getAvatar());

            //设置vtype
            holder.avatarView.setVtype(model.getMtype(), 0);

            holder.avatarView.setHeadCover(model.getIntegral());

            //显示缩略图
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                holder.avatarView.getSimpleDraweeView().setImageURI(uri);
            }
        }

        //设置点赞数
        if (model != null && holder.likeCountView != null && holder.likeIcon != null) {
            // Praises are cast to int before formatting.
            String likeNumStr = TextFormatUtils.formatCount((int) model.getPraises());
            holder.likeCountView.setText(likeNumStr);
        }

        //设置选中与非选中状态
        if (model != null && model.isSelected()) {
            holder.likeIcon.setImageResource(R.drawable.comment_like_press);
            holder.likeCountView.setTextColor(colorSelected);
            holder.likeCountView.setText(TextFormatUtils.formatCount((int) model.getCurrentLikeNum()));
        } else {
            holder.likeIcon.setImageResource(R.drawable.comment_like_nor);
            holder.likeCountView.setTextColor(colorNormal);
        }

        if (model != null && holder.nicknameView != null)
            holder.nicknameView.setText(model.getNickname());

        if (model != null && holder.contentView != null) {
            // If emoji rendering throws, the raw content is shown as plain text.
            try {
                EmojiHelper.setEmojiText(holder.contentView, model.getContent(), context);
            } catch (Exception e) {
                holder.contentView.setText(model.getContent());
            }
        }

        //评论事件
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onCommentClick(position, v);
            }
        });
        // The content tap passes the whole row view, so the fragment gets the same view as for a
        // row tap.
        final View itemView = convertView;
        //评论事件
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onCommentClick(position, itemView);
            }
        });

        // Links are applied after the emoji text is set, because LinkBuilder works on the text
        // already in the view.
        LinkBuilder.on(holder.contentView)
                .addLinks(buildLinkPatterns())
                .build();

        // createtime is in seconds and is multiplied by 1000 for DateUtil; for example 60 becomes
        // 60000 ms. Zero or negative times give an empty string.
        String createtime = (model == null || model.getCreatetime() <= 0) ? ""
                : TextUtils2.safeToString(DateUtil.formatTime(model.getCreatetime() * 1000L));
        // Type "1" appends the Weibo source suffix after the time.
        createtime = model != null && "1".equals(model.getType()) ? createtime + " · 来自微博" : createtime;
        holder.timeView.setText(createtime);

        //跳转到个人中心
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments with no positive member id open nothing.
                if (model == null || model.getMemberid() <= 0) return;

                if (!AppFlags.useJumpManager) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.yixia.xiaokaxiu.controllers.activity.login.PersonalPageActivity");
                    intent.putExtra("memberid", TextUtils2.safeToString(model.getMemberid()));
                    intent.putExtra("memberavatar", TextUtils2.safeToString(model.getAvatar()));
                    intent.putExtra("membernickname", TextUtils2.safeToString(model.getNickname()));
                    context.startActivity(intent);
                } else {
                    JumpPersonModel jump = new JumpPersonModel();
                    jump.setMemberid(TextUtils2.safeToString(model.getMemberid()));
                    jump.setMemberavatar(TextUtils2.safeToString(model.getAvatar()));
                    jump.setMembernickname(TextUtils2.safeToString(model.getNickname()));
                    JumpManager.getInstance().jumpToPersonalPage(context, jump);
                }
            }
        });

        final CommentViewHolder likeHolder = holder;
        //点赞点击事件，未通过检查时交给外部监听器
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the login check passes the like is applied here; otherwise the holder and
                // model go to likeListener.
                if (LoginGuard.checkLogin(context, 1011)) {
                    updateLike(likeHolder, model);
                } else {
                    likeListener.onClick(likeHolder, model);
                }
            }
        });

        return convertView;
    }

    //点赞
    public void updateLike(final CommentViewHolder holder, final CommentModel model) {
        if (model == null || holder == null) {
            return;
        }

        if (!model.isSelected()) {
            holder.likeIcon.setImageResource(R.drawable.comment_like_press);
            holder.likeCountView.setTextColor(colorSelected);
            holder.likeCountView.setText(TextFormatUtils.formatCount((int) model.getPraises() + 1));
            fragment.likeComment(model.getId(), model.getVideoid());

            // Storing the count and the selected flag on the model makes getView show the same
            // liked state when the row is bound again.
            model.setCurrentLikeNum((int) model.getPraises() + 1);
            model.setSelected(true);
        } else {
            ToastHelper.showToastText(context, resources.getString(R.string.comment_like_already_click));
        }
    }

    /**
     * The listener receives like taps that fail the login check.
     */
    public void setLikeListener(OnLikeClickListener onLikeClickListener) {
        likeListener = onLikeClickListener;
    }

    /*CommentViewHolder评论列表项ViewHolder*/
    public class CommentViewHolder {
        LinearLayout parentLayout; //父布局，外层布局
        VImageView avatarView; //头像
        TextView nicknameView; //昵称
        TextView contentView; //内容
        TextView timeView; //时间
        TextView lineView; //"最热评论"和"最新评论"标签
        LinearLayout likeLayout; //点赞整体布局
        ImageView likeIcon; //点赞图标
        TextView likeCountView; //点赞总数
    }

    /*点赞监听器*/
    public interface OnLikeClickListener {
        void onClick(CommentViewHolder holder, CommentModel model);
    }

    /**
     * link building
     */
    private List<Link> buildLinkPatterns() {
        List<Link> links = new ArrayList<Link>();
        Link at = new Link(Pattern.compile("@[^\\s@]+\\s"));
        at.setTextColor(Color.parseColor("#FFc801"));
        at.setHighlightAlpha(0.1f);
        at.setUnderlined(false);
        at.setOnClickListener(new Link.OnLinkClickListener() {
            @Override
            public void onClick(String text) {
                allowJump = false;

                if (!AppFlags.useJumpManager) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.yixia.xiaokaxiu.controllers.activity.login.PersonalPageActivity");
                    // Only '@' is removed here, so the extra keeps the trailing whitespace ("@Tom
                    // " gives "Tom "), while the comparison below uses the trimmed name.
                    intent.putExtra("membernickname", text.replace("@", ""));

                    String nickname = text.replace("@", "").trim();
                    // A mention equal to the logged-in member's nickname sets isCommentMyPage; any
                    // other name sets isComment to true.
                    if (loginMember != null
                            && nickname.equals(loginMember.getNickname())) {
                        intent.putExtra("isComment", false);//标记评论跳转到我的主页还是其他用户主页
                        intent.putExtra("isCommentMyPage", true);
                    } else {
                        intent.putExtra("isComment", true);
                    }
                    context.startActivity(intent);
                } else {
                    // The JumpManager path sets the same flags as the Intent path above.
                    JumpPersonModel jump = new JumpPersonModel();

                    String nickname = text.replace("@", "").trim();
                    if (loginMember != null
                            && nickname.equals(loginMember.getNickname())) {
                        jump.setComment(false);//标记评论跳转到我的主页还是其他用户主页
                        jump.setCommentMyPage(true);
                    } else {
                        jump.setComment(true);
                    }
                    jump.setMembernickname(text.replace("@", ""));
                    JumpManager.getInstance().jumpToPersonalPage(context, jump);
                }
            }
        });
        links.add(at);
        return links;
    }

}
