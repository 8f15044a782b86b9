/*
 * Binds invite comment entries into a pinned-header list and draws each CommentsInfo row in one of
 * three layouts chosen by its type. The pinned tab header shows up to three formatted tab labels,
 * and tabIndex picks which one is highlighted. The constructor and setBlogUserid compare the
 * stored login userid with the invite owner's id to set isMyInvite. That flag, the public agreed
 * field and each item's status then decide which accept, complete, report and gift controls a type
 * 3 row shows. Clicks are not handled here; they are forwarded to the EventListener as an integer
 * code plus the row item, or Integer 0 for tabs.
 */
package com.elvoria.invite.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.common.util.TextViewContextListener;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.pinnedheaderlistview.PinnedHeaderAdapter;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weihua.tools.SharePreferenceHelp;

import java.util.LinkedList;

/**
 * Supplies PinnedHeaderAdapter with rows through getDataCount, getDataItem, getDataItemId and
 * getView, and with the pinned tab bar through getTabView.
 */
public final class InviteCommentsAdapter extends PinnedHeaderAdapter
{
    /**
     * Used to inflate both the row and tab layouts and to load the tab icons in getTabView, so it
     * must be a context that can inflate views.
     */
    private Context context;
    /**
     * Avatar options built in the constructor: square placeholder while loading and on failure,
     * memory and disk caching, exact scaling and rounded corners.
     */
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions defaultOptions;
    /**
     * The adapter's own list; the constructor and setComments copy entries into it, so later
     * changes to a caller's list stay invisible until setComments is called again.
     */
    private LinkedList<CommentsInfo> comments;
    private int selectedPosition;
    private EventListener listener;
    /**
     * The three tab labels stay null until setTabs or setTabsWithWatch receives non-empty text;
     * while null, getTabView leaves the inflated layout's own text in place.
     */
    private String tab1Text;
    private String tab2Text;
    private String tab3Text;
    /**
     * Selects the highlighted tab: 1 highlights the second tab, 2 the third, and any other value,
     * including the default 0, the first.
     */
    private int tabIndex;
    
    /**
     * Written from outside and read only by the type 3 branch of getView, where the values 1 to 4
     * choose different button sets. Assigning it does not refresh anything, so rows already on
     * screen keep their old buttons until the list is redrawn, for example through setComments.
     */
    public int agreed;
    /**
     * Read once in the constructor from the shared preference key "userid"; a later change of that
     * preference is not seen by this instance.
     */
    private String myUserid;
    private String blogUserid;
    /**
     * Only true when both ids are non-empty and equal; it switches the type 3 rows between the
     * owner's buttons and everyone else's.
     */
    private boolean isMyInvite; //是否是我发布的邀约
    
    /**
     * data_temp may be null, which leaves the adapter empty; the listener may also be null,
     * because every click handler checks it before calling onEvent.
     */
    public InviteCommentsAdapter(Context context, String blog_userid, LinkedList<CommentsInfo> data_temp, EventListener listener)
    {
        this.avatarOptions = null;
        this.defaultOptions = null;
        this.comments = new LinkedList<CommentsInfo>();
        this.tab1Text = null;
        this.tab2Text = null;
        this.tab3Text = null;
        this.agreed = 0;
        this.isMyInvite = false;
        
        this.context = context;
        this.blogUserid = blog_userid;
        // The current user's id comes from app-wide shared preferences rather than from a
        // parameter, so the adapter depends on ApplicationBase.appContext being set before
        // construction.
        this.myUserid = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
        // Two empty ids do not count as a match: "" and "" gives false because of the isNotEmpty
        // checks, while "123" and "123" gives true.
        this.isMyInvite = StringUtil.isNotEmpty(this.myUserid) && StringUtil.isNotEmpty(this.blogUserid) && this.myUserid.equals(this.blogUserid);
        

        this.comments = new LinkedList<CommentsInfo>();
        if (data_temp != null)
            this.comments.addAll(data_temp);
        this.selectedPosition = 0;
        this.listener = listener;
        // The builder's second displayer call replaces the first, so avatars are drawn by
        // RoundedBitmapDisplayer with a corner radius of 5 dp converted to pixels for the device
        // density.
        this.avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header_square).showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisc(true).displayer(new ImageDisplayer()).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(DensityUtil.dipToPx(ApplicationBase.appContext, 5.0F))).build();
        this.defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }
    
    /**
     * Recomputes isMyInvite under the same rule as the constructor, but does not call
     * notifyDataSetChanged, so callers must trigger a redraw for the new owner check to show.
     */
    public void setBlogUserid(String blog_userid)
    {
        this.blogUserid = blog_userid;
        this.isMyInvite = StringUtil.isNotEmpty(this.myUserid) && StringUtil.isNotEmpty(this.blogUserid) && this.myUserid.equals(this.blogUserid);
    }
    
    /**
     * Replaces the contents in place rather than swapping the list; a null or empty newData leaves
     * the adapter empty, and the refresh is always sent.
     */
    public void setComments(LinkedList<CommentsInfo> newData)
    {
        if (this.comments == null)
            this.comments = new LinkedList<CommentsInfo>();
        else
            this.comments.clear();
        if ((newData != null) && (newData.size() > 0))
            this.comments.addAll(newData);
        notifyDataSetChanged();
    }
    
    /**
     * Row count reported to the pinned-header base class; zero when there are no comments.
     */
    @Override
    public int getDataCount()
    {
        if (this.comments != null)
            return this.comments.size();
        return 0;
    }
    
    /**
     * Returns null instead of throwing when position is at or past the end of the list, for
     * example position 3 on a list of 3 entries, so getView can skip binding.
     */
    private CommentsInfo getComment(int position)
    {
        if ((this.comments != null) && (this.comments.size() > 0) && (position < this.comments.size()))
            return this.comments.get(position);
        return null;
    }
    
    @Override
    public Object getDataItem(int position)
    {
        return getComment(position);
    }
    
    /**
     * The position doubles as the id, so ids are not stable across setComments calls that reorder
     * or remove entries.
     */
    @Override
    public long getDataItemId(int position)
    {
        return position;
    }
    
    /**
     * Uses the view-holder pattern: a new row is inflated once and its child views are cached in a
     * CommentViewHolder kept as the view's tag, and recycled rows reuse that holder.
     */
    @Override
    public View getView(int position, View convertView)
    {

        CommentViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new CommentViewHolder();
            // Inflated without a parent, so the root layout's own layout parameters from XML are
            // not applied against a container.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_comments_invite_list_item_detail, null);
            viewHolder.commentsLayout = ((RelativeLayout)convertView.findViewById(R.id.comments_ll));
            viewHolder.headView = ((ImageView)convertView.findViewById(R.id.comments_head));
            viewHolder.nameText = ((TextView)convertView.findViewById(R.id.comments_name));
            viewHolder.authView = ((ImageView)convertView.findViewById(R.id.comments_auth));
            viewHolder.timeText = ((TextView)convertView.findViewById(R.id.comments_time));
            viewHolder.contentText = ((TextView)convertView.findViewById(R.id.comments_content));
            viewHolder.praiseNameText = ((TextView)convertView.findViewById(R.id.comments_name_praise));
            viewHolder.commentLayout = ((LinearLayout)convertView.findViewById(R.id.layout_com));
            viewHolder.praiseLayout = ((LinearLayout)convertView.findViewById(R.id.layout_praise));
            viewHolder.zhangLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_zhang));
            viewHolder.zhangText = ((TextView)convertView.findViewById(R.id.comments_zhang));
            viewHolder.addGiftText = ((TextView)convertView.findViewById(R.id.comments_add_gift));
            viewHolder.watchValueText = ((TextView)convertView.findViewById(R.id.comments_watch_value));
            viewHolder.nameLeftText = ((TextView)convertView.findViewById(R.id.comments_name_left));
            viewHolder.watchNameText = ((TextView)convertView.findViewById(R.id.comments_name_watch));
            viewHolder.acceptLayout = ((LinearLayout)convertView.findViewById(R.id.layout_invite_accepte));
            viewHolder.completeText = ((TextView)convertView.findViewById(R.id.comments_complate));
            viewHolder.reportText = ((TextView)convertView.findViewById(R.id.comments_report));
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CommentViewHolder)convertView.getTag();
        }
        // When no item exists for this position, the view is returned as it was, which for a
        // recycled view means it still shows the previous row's data.
        final CommentsInfo item = getComment(position);
        if (item != null)
        {
            // Either starts an image load into the avatar view or shows the square placeholder as
            // background when the entry has no avatar URL.
            if (!StringUtil.isEmpty(item.getAvatar()))
            {
                ImageLoader.getInstance().displayImage(item.getAvatar(), viewHolder.headView, this.avatarOptions);
            }
            else
            {
                // Cancelling the pending load matters for recycled rows: otherwise an earlier
                // request for another row could finish and draw its avatar into this view.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.headView);
                viewHolder.headView.setImageDrawable(null);
                viewHolder.headView.setBackgroundResource(R.drawable.ms_common_def_header_square);
            }
            // A tap on the row container reports code 0 with the item, and a long press reports
            // code 4; the content text repeats both handlers below.
            viewHolder.commentsLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (InviteCommentsAdapter.this.listener != null)
                        InviteCommentsAdapter.this.listener.onEvent(0, item);
                }
            });
            // Returning true consumes the long press, so a normal click is not also delivered
            // after it.
            viewHolder.commentsLayout.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    if (InviteCommentsAdapter.this.listener != null)
                        InviteCommentsAdapter.this.listener.onEvent(4, item);
                    return true;
                }
            });
            // The content text needs its own handlers because it takes touches itself, for example
            // when it holds a clickable reply span.
            viewHolder.contentText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (InviteCommentsAdapter.this.listener != null)
                        InviteCommentsAdapter.this.listener.onEvent(0, item);
                }
            });
            viewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    if (InviteCommentsAdapter.this.listener != null)
                        InviteCommentsAdapter.this.listener.onEvent(4, item);
                    return true;
                }
            });
            // Tapping the avatar reports code 1 with the row's item.
            viewHolder.headView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (InviteCommentsAdapter.this.listener != null)
                        InviteCommentsAdapter.this.listener.onEvent(1, item);
                }
            });
            // The badge shows only when the verify value is exactly "1"; any other string hides
            // it.
            if (item.getAvatar_verify().equals("1"))
            {
                viewHolder.authView.setVisibility(View.VISIBLE);
                viewHolder.authView.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
            }
            else
            {
                viewHolder.authView.setVisibility(View.GONE);
            }
            // Type 3 rows use the zhang layout with watch name, gold value and an action area
            // whose buttons depend on isMyInvite, the item's status and the agreed value.
            if (item.getType() == 3)
            {
                viewHolder.praiseLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.zhangLayout.setVisibility(View.VISIBLE);
                //此处主要判断我的邀约详情列表的显示状态
                AppLogs.debug("=====isMyInvite====" + isMyInvite + "  item.getStatus()=" + item.getStatus() + "  agreed=" + agreed);
                // Owner view: the row's status and agreed decide between the accept layout with
                // complete and report, a plain status label, or the accept button.
                if (isMyInvite)
                {
                    // Status 1 always shows the accept layout for the owner; with agreed 3 only
                    // report stays active, sending code 7, and otherwise complete sends 6 and
                    // report sends 7.
                    if (item.getStatus() == 1)
                    {
                    	//该邀约被赴约者接受了
                        if (agreed == 3)
                        {
                            viewHolder.zhangText.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            viewHolder.completeText.setVisibility(View.GONE);
                            
                            viewHolder.acceptLayout.setVisibility(View.VISIBLE);
                            viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                  InviteCommentsAdapter.this.listener.onEvent(7, item);
                              }
                            });
                        }
                        else
                        {
                            viewHolder.acceptLayout.setVisibility(View.VISIBLE);
                            viewHolder.zhangText.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            viewHolder.completeText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                    InviteCommentsAdapter.this.listener.onEvent(6, item);
                              }
                            });
                            viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                    InviteCommentsAdapter.this.listener.onEvent(7, item);
                              }
                            });
                        }
                    }
                    else
                    {
                        // For other statuses the owner's buttons follow agreed: 2 wires complete
                        // and report, 1 shows a status label or hides it, 3 wires only report, and
                        // any other value shows the accept button.
                        if (agreed == 2)
                        {
                            viewHolder.acceptLayout.setVisibility(View.GONE);
                            viewHolder.zhangText.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            viewHolder.completeText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                    InviteCommentsAdapter.this.listener.onEvent(6, item);
                              }
                            });
                            viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                    InviteCommentsAdapter.this.listener.onEvent(7, item);
                              }
                            });
                        }
                        else if (agreed == 1)
                        {
                            viewHolder.acceptLayout.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            if (item.getStatus() == 1)
                            {
                                viewHolder.zhangText.setVisibility(View.VISIBLE);
                                viewHolder.zhangText.setText("已接受");
                                viewHolder.zhangText.setBackgroundResource(R.color.fulltransparent);
                            }
                            else
                            {
                                viewHolder.zhangText.setVisibility(View.GONE);
                            }
                        }
                        else if (agreed == 3)
                        {
                            // Hides every button except report, whose tap still reports code 7
                            // with the item.
                            viewHolder.acceptLayout.setVisibility(View.GONE);
                            viewHolder.zhangText.setVisibility(View.GONE);
                            viewHolder.completeText.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                            {
                              public void onClick(View view)
                              {
                                if (InviteCommentsAdapter.this.listener != null)
                                  InviteCommentsAdapter.this.listener.onEvent(7, item);
                              }
                            });
                        }
                        else
                        {
                            // Shows the accept button with the signup background; its tap is
                            // handled by the zhangText listener set after this branch, which
                            // reports code 5.
                            viewHolder.acceptLayout.setVisibility(View.GONE);
                            viewHolder.zhangText.setText("接受");
                            viewHolder.zhangText.setVisibility(View.VISIBLE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                            viewHolder.zhangText.setBackgroundResource(R.drawable.signup_button);
                        }
                    }
                }
                else
                {
                    // Viewer who is not the owner: only the row that belongs to the current user
                    // gets buttons, chosen by status and agreed.
                    if (item.getStatus() == 1)
                    {
                        AppLogs.debug("====m_my_userid====" + this.myUserid + "  item.getUserid()=" + item.getUserid());
                        // Compares the stored login id with the row's userid; an empty stored id
                        // never matches, so every row then takes the hide-all branch.
                        if ((StringUtil.isNotEmpty(this.myUserid)) && (this.myUserid.equals(item.getUserid())))
                        {
                            // agreed 4 replaces the accept layout with the add-gift button, whose
                            // tap reports code 8.
                            if (agreed == 4)
                            {
                                viewHolder.acceptLayout.setVisibility(View.GONE);
                                viewHolder.zhangText.setVisibility(View.GONE);
                                viewHolder.addGiftText.setVisibility(View.VISIBLE);
                                viewHolder.addGiftText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(8, item);
                                  }
                                });
                            }
                            else if (agreed == 2)
                            {
                                // agreed 2 shows the accept layout with complete reporting 6 and
                                // report reporting 7.
                                viewHolder.acceptLayout.setVisibility(View.VISIBLE);
                                viewHolder.zhangText.setVisibility(View.GONE);
                                viewHolder.addGiftText.setVisibility(View.GONE);
                                viewHolder.completeText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(6, item);
                                  }
                                });
                                viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(7, item);
                                  }
                                });
                            }
                            else if (agreed == 3)
                            {
                                // agreed 3 keeps the accept layout but hides complete, leaving
                                // only report, which reports code 7.
                                viewHolder.acceptLayout.setVisibility(View.VISIBLE);
                                viewHolder.zhangText.setVisibility(View.GONE);
                                viewHolder.completeText.setVisibility(View.GONE);
                                viewHolder.addGiftText.setVisibility(View.GONE);
                                viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(7, item);
                                  }
                                });
                            }
                            else
                            {
                            	//其他状态时都显示 为完成和举报
                                viewHolder.completeText.setVisibility(View.VISIBLE);
                                viewHolder.reportText.setVisibility(View.VISIBLE);
                                viewHolder.acceptLayout.setVisibility(View.VISIBLE);
                                viewHolder.zhangText.setVisibility(View.GONE);
                                viewHolder.addGiftText.setVisibility(View.GONE);
                                viewHolder.completeText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(6, item);
                                  }
                                });
                                viewHolder.reportText.setOnClickListener(new View.OnClickListener()
                                {
                                  public void onClick(View view)
                                  {
                                    if (InviteCommentsAdapter.this.listener != null)
                                      InviteCommentsAdapter.this.listener.onEvent(7, item);
                                  }
                                });
                            }
                        }
                        else
                        {
                        	//其他人面对已接受状态时都隐藏按钮
                            viewHolder.acceptLayout.setVisibility(View.GONE);
                            viewHolder.zhangText.setVisibility(View.GONE);
                            viewHolder.addGiftText.setVisibility(View.GONE);
                        }
                    }
                    else if (item.getStatus() == 0 && StringUtil.isNotEmpty(this.myUserid) && this.myUserid.equals(item.getUserid()))
                    {
                        viewHolder.acceptLayout.setVisibility(View.GONE);
                        viewHolder.zhangText.setVisibility(View.GONE);
                        viewHolder.addGiftText.setVisibility(View.VISIBLE);
                        viewHolder.addGiftText.setOnClickListener(new View.OnClickListener()
                        {
                          public void onClick(View view)
                          {
                            if (InviteCommentsAdapter.this.listener != null)
                                InviteCommentsAdapter.this.listener.onEvent(8, item);
                          }
                        });
                    }
                    else
                    {
                    	//其他情况隐藏按钮
                        viewHolder.acceptLayout.setVisibility(View.GONE);
                        viewHolder.zhangText.setVisibility(View.GONE);
                        viewHolder.addGiftText.setVisibility(View.GONE);
                    }
                }
                // The name and value are set for every type 3 row regardless of the button branch
                // taken above.
                viewHolder.watchNameText.setText(item.getNickname());
                // An empty gold value hides the label and value as INVISIBLE rather than GONE, so
                // they still take their space and the row layout keeps its width.
                if (StringUtil.isNotEmpty(item.getGold_num()))
                {
                    viewHolder.watchValueText.setText(item.getGold_num());
                    viewHolder.nameLeftText.setVisibility(View.VISIBLE);
                    viewHolder.watchValueText.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.nameLeftText.setVisibility(View.INVISIBLE);
                    viewHolder.watchValueText.setVisibility(View.INVISIBLE);
                }
                // Set for every type 3 row after the branches, so any visible zhang text, the
                // accept button or the status label, reports code 5 when tapped.
                viewHolder.zhangText.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if (InviteCommentsAdapter.this.listener != null)
                            InviteCommentsAdapter.this.listener.onEvent(5, item);
                    }
                });
            }
            else if (item.getType() == 1)
            {
                viewHolder.praiseLayout.setVisibility(View.VISIBLE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.zhangLayout.setVisibility(View.GONE);
                viewHolder.praiseNameText.setText(item.getNickname());
            }
            else if (item.getType() == 2)
            {
                viewHolder.zhangLayout.setVisibility(View.VISIBLE);
                viewHolder.praiseLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.watchNameText.setText(item.getNickname());
                viewHolder.watchValueText.setText("贡献值:" + item.getContent());
                viewHolder.nameLeftText.setVisibility(View.VISIBLE);
                viewHolder.watchValueText.setVisibility(View.VISIBLE);
                // Clears any code 5 listener a recycled type 3 row left on the view, so ranking
                // icons do not report taps.
                viewHolder.zhangText.setOnClickListener(null);
                // the first five positions get a ranking icon
                if (position < 5)
                {
                	viewHolder.zhangText.setVisibility(View.VISIBLE);
                    switch (position)
                    {
                    case 0:
                    	viewHolder.zhangText.setBackgroundResource(R.drawable.pl_data_top1_icon);
                        break;
                    case 1:
                    	viewHolder.zhangText.setBackgroundResource(R.drawable.pl_data_top2_icon);
                        break;
                    case 2:
                    	viewHolder.zhangText.setBackgroundResource(R.drawable.pl_data_top3_icon);
                        break;
                    case 3:
                    	viewHolder.zhangText.setBackgroundResource(R.drawable.pl_data_top4_icon);
                        break;
                    case 4:
                    	viewHolder.zhangText.setBackgroundResource(R.drawable.pl_data_top5_icon);
                        break;
                    default:
                        ;
                    }
                }else{
                	viewHolder.zhangText.setVisibility(View.GONE);
                }
            }
            else
            {
                viewHolder.praiseLayout.setVisibility(View.GONE);
                viewHolder.zhangLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(item.dateline);
                viewHolder.nameText.setText(item.getNickname());
                // A reply needs both the target user id and nickname; if either is empty the
                // content is shown as a plain comment.
                if ((StringUtil.isNotEmpty(item.replyto_userid)) && (StringUtil.isNotEmpty(item.replyto_nickname)))
                {
                    // setText resets any earlier text on a recycled view; the mention and the
                    // content are then appended after the prefix.
                    viewHolder.contentText.setText("回复");
                    SpannableString content = new SpannableString("@".concat(item.replyto_nickname).concat(":"));
                    TextViewContextListener.NameClickSpan clickable = new TextViewContextListener.NameClickSpan(this.listener, item);
                    // The span ends one character before the end so the trailing colon is not
                    // clickable; for a nickname "Ann" the text "@Ann:" has length 5 and the span
                    // covers 0 to 4.
                    content.setSpan(clickable, 0, -1 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.contentText.append(content);
                    viewHolder.contentText.append(item.content);
                    // Without LinkMovementMethod the TextView would not pass touches to the
                    // clickable span, so tapping the mention would do nothing.
                    viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else
                {
                    viewHolder.contentText.setText(item.content);
                }
            }
        }
        return convertView;
    }
    
    /**
     * Sets only the first two labels; tab3Text keeps whatever value it had before, and an empty
     * argument keeps the old label for that tab.
     */
    public void setTabs(String tab1, String tab2, int index)
    {
        // Each raw value, such as a count, is placed into a format string resource; for example
        // tab1 "12" fills the enroll string's placeholder with 12.
        if (StringUtil.isNotEmpty(tab1))
            this.tab1Text = ResourceUtil.getFormattedString(R.string.dynampic_enroll, tab1);
        if (StringUtil.isNotEmpty(tab2))
            this.tab2Text = ResourceUtil.getFormattedString(R.string.dynampic_comments, tab2);
        this.tabIndex = index;
    }
    
    /**
     * Same as setTabs but also formats a third label from the watch string resource; empty
     * arguments again keep the previous label.
     */
    public void setTabsWithWatch(String tab1, String tab2, String tab3, int index)
    {
        if (StringUtil.isNotEmpty(tab1))
            this.tab1Text = ResourceUtil.getFormattedString(R.string.dynampic_enroll, tab1);
        if (StringUtil.isNotEmpty(tab2))
            this.tab2Text = ResourceUtil.getFormattedString(R.string.dynampic_comments, tab2);
        if (StringUtil.isNotEmpty(tab3))
            this.tab3Text = ResourceUtil.getFormattedString(R.string.dynampic_watch, tab3);
        this.tabIndex = index;
    }
    
    /**
     * Builds or reuses the pinned tab bar, fills in the labels and highlights one tab according to
     * tabIndex, and each call installs fresh click handlers.
     */
    @Override
    public View getTabView(View convertView)
    {
        TabViewHolder tabHolder;
        if (convertView == null)
        {
            tabHolder = new TabViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_invite_control_tab, null);
            tabHolder.tabLayout = ((LinearLayout)convertView.findViewById(R.id.layout_dynamic_tab));
            tabHolder.tab1View = ((TextView)convertView.findViewById(R.id.invite_detail_tab1));
            tabHolder.tab2View = ((TextView)convertView.findViewById(R.id.invite_detail_tab2));
            tabHolder.tab3View = ((TextView)convertView.findViewById(R.id.invite_detail_tab3));
            convertView.setTag(tabHolder);
        }
        else
        {
            tabHolder = (TabViewHolder)convertView.getTag();
        }
        // Empty labels are skipped, so a recycled tab bar keeps its earlier text and a new one
        // keeps the layout's text.
        if (StringUtil.isNotEmpty(this.tab1Text))
            tabHolder.tab1View.setText(this.tab1Text);
        if (StringUtil.isNotEmpty(this.tab2Text))
            tabHolder.tab2View.setText(this.tab2Text);
        if (StringUtil.isNotEmpty(this.tab3Text))
            tabHolder.tab3View.setText(this.tab3Text);
        // The selected tab gets black text and the pressed background, and the others get the
        // default color and no background; tabIndex 1 selects the second tab.
        if (this.tabIndex == 1)
        {
            tabHolder.tab1View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab2View.setTextColor(ResourceUtil.getColor2(R.color.black));
            tabHolder.tab3View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab1View.setBackground(null);
            tabHolder.tab2View.setBackground(ResourceUtil.getDrawable2(R.drawable.ms_rankings_bj_pressed));
            tabHolder.tab3View.setBackground(null);
            // setCompoundDrawables only draws a drawable that has bounds, so the icon is sized
            // here to 11 by 14 dp converted to pixels before it is attached.
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.lp_dynamic_ranking_icon_n);
            drawable.setBounds(0, 0, DensityUtil.dipToPx(this.context, 11.0F), DensityUtil.dipToPx(this.context, 14.0F));
            tabHolder.tab3View.setCompoundDrawables(drawable, null, null, null);
            tabHolder.tab3View.setCompoundDrawablePadding(DensityUtil.dipToPx(this.context, 5.0F));
        }
        else if (this.tabIndex == 2)
        {
            tabHolder.tab1View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab2View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab3View.setTextColor(ResourceUtil.getColor2(R.color.black));
            tabHolder.tab1View.setBackground(null);
            tabHolder.tab2View.setBackground(null);
            tabHolder.tab3View.setBackground(ResourceUtil.getDrawable2(R.drawable.ms_rankings_bj_pressed));
            // The third tab gets the pressed ranking icon only while it is the selected tab; the
            // other two branches attach the normal icon.
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.lp_dynamic_ranking_icon_pressed);
            drawable.setBounds(0, 0, DensityUtil.dipToPx(this.context, 11.0F), DensityUtil.dipToPx(this.context, 14.0F));
            tabHolder.tab3View.setCompoundDrawables(drawable, null, null, null);
            tabHolder.tab3View.setCompoundDrawablePadding(DensityUtil.dipToPx(this.context, 5.0F));
        }
        else
        {
            tabHolder.tab1View.setTextColor(ResourceUtil.getColor2(R.color.black));
            tabHolder.tab2View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab3View.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
            tabHolder.tab1View.setBackground(ResourceUtil.getDrawable2(R.drawable.ms_rankings_bj_pressed));
            tabHolder.tab2View.setBackground(null);
            tabHolder.tab3View.setBackground(null);
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.lp_dynamic_ranking_icon_n);
            drawable.setBounds(0, 0, DensityUtil.dipToPx(this.context, 11.0F), DensityUtil.dipToPx(this.context, 14.0F));
            tabHolder.tab3View.setCompoundDrawables(drawable, null, null, null);
            tabHolder.tab3View.setCompoundDrawablePadding(DensityUtil.dipToPx(this.context, 5.0F));
        }
        // The bar itself reports 200 and the three tabs report 201, 202 and 203, each with Integer
        // 0 as the payload; the receiver tells the tabs apart only by the code.
        tabHolder.tabLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (InviteCommentsAdapter.this.listener != null)
                    InviteCommentsAdapter.this.listener.onEvent(200, Integer.valueOf(0));
            }
        });
        tabHolder.tab1View.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (InviteCommentsAdapter.this.listener != null)
                    InviteCommentsAdapter.this.listener.onEvent(201, Integer.valueOf(0));
            }
        });
        tabHolder.tab2View.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (InviteCommentsAdapter.this.listener != null)
                    InviteCommentsAdapter.this.listener.onEvent(202, Integer.valueOf(0));
            }
        });
        tabHolder.tab3View.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (InviteCommentsAdapter.this.listener != null)
                    InviteCommentsAdapter.this.listener.onEvent(203, Integer.valueOf(0));
            }
        });
        return convertView;
    }
    
    /**
     * Caches the child views of one row so recycled rows skip findViewById; it is stored as the
     * row view's tag by getView.
     */
    public final class CommentViewHolder
    {
        public RelativeLayout commentsLayout;
        public ImageView headView;
        public TextView nameText;
        public TextView praiseNameText;
        public ImageView authView;
        public TextView timeText;
        public TextView contentText;
        public LinearLayout commentLayout;
        public LinearLayout praiseLayout;
        public RelativeLayout zhangLayout;
        public TextView addGiftText;
        public TextView zhangText;
        public TextView watchValueText;
        public TextView nameLeftText;
        public TextView watchNameText;
        public LinearLayout acceptLayout;
        public TextView completeText;
        public TextView reportText;
    }
    
    /**
     * Caches the tab bar's container and its three tab labels, stored as the tab view's tag by
     * getTabView.
     */
    public final class TabViewHolder
    {
        public LinearLayout tabLayout;
        public TextView tab1View;
        public TextView tab2View;
        public TextView tab3View;
    }
}
