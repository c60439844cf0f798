/*
 * Shows a dentist's profile and the actions the current user can take on it. initView binds the
 * views, builds the divider lines and the expand arrow in code, reads the dentist id from the
 * intent and asks DentistDetailPresenter to load data. The presenter answers through
 * showDentistInfo, which fills the header, the Q&A counters and the introduction items, then
 * derives RequestType from the friend records and calls updateBottomButtons to lay out the action
 * bar. onClick routes each tap by view id: expand or collapse the items, chat, accept or send a
 * friend request, pay for a question, delete the friend, open topic lists, or transfer a patient.
 * The paid-question flow comes back through onActivityResult under request code 100.
 */
package com.zenrovel.topden.ui.friend.dentistdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;
import com.zenrovel.topden.ui.circle.dentisttopiclist.DentistTopicListActivity;
import com.zenrovel.topden.ui.circle.topicmod.AskExpertTopicModActivity;
import com.zenrovel.topden.ui.friend.addfriendrequest.AddFriendRequestActivity;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.ui.patients.patientselect.PatientSelectActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.IntroductionItemView;
import com.zenrovel.topden.widget.TipDialog;
import com.ns.mutiphotochoser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 好友详情Activity
 */
public class DentistIntroductionActivity extends BaseActivity implements DentistDetailView, View.OnClickListener
{
	ImageView headImg;
	TextView nameTxt;
	TextView positionTxt;
	TextView mclinicTxt;
	LinearLayout layoutItem;
	RelativeLayout ginseng_layout;
	TextView ginsent_num_txt;
	TextView like_reply_txt;
	TextView transfer_btn;
	View reply_layout;
	View expert_reply_title;
	TextView ask_btn;// 提问按钮
	TextView listen_num_txt;
	TextView like_num_txt;
	View line2;
	View line1;
	View line3;
	TextView original_price_txt;
	TextView join_price_txt;// 价格
	View bottom_layout;
	LinearLayout bottom_btn_layout;

	/**
	 * Divider views created in initView; showDentistInfo adds them to layoutItem again on every
	 * rebuild.
	 */
	private View verticalTopLine, verticalBottomLine;

	/**
	 * Bottom view of the second introduction item, hidden while collapsed. It is assigned only
	 * when there are three or more items.
	 */
	private View includeView;
	private ImageView arrowImg;

	// 好友关系：-1 未加载，0 好友，1 可同意对方申请，3 可发送好友申请
	private int RequestType = -1;

	/**
	 * Read from the intent with a default of 0; any value below 1 is handled as the admin account,
	 * both in tracking and in the message button.
	 */
	private long dentistId;

	private DentistDetailPresenter detailPresenter;

	/**
	 * True while items after the first two are shown; onClick flips it together with the arrow
	 * image.
	 */
	private boolean allItemDisplay = false;

	/**
	 * The friend record picked by showDentistInfo; the accept and delete actions use it.
	 */
	private DentistFriend dentistFriend;

	private User dentist;

	private AddFriendFrom fromPage;

	/**
	 * Introduction items in display order, cleared and rebuilt on each showDentistInfo call.
	 */
	private ArrayList<IntroductionItemView> itemList = new ArrayList<>();

	/**
	 * Hides the right title button first, so only the friend state puts it back. Viewing your own
	 * profile hides the whole bar.
	 */
	private void updateBottomButtons()
	{
		hideRightBtn();
		if(dentistId == AccountHelper.getInstance().getUid())
		{
			bottom_layout.setVisibility(View.GONE);
			return;
		}

		bottom_layout.setVisibility(View.VISIBLE);

		transfer_btn.setVisibility(View.GONE);
		like_reply_txt.setVisibility(View.GONE);

		// Any other value, including -1 before data arrives, hides the bar and skips the weight
		// layout below.
		switch (RequestType)
		{
			case 0:
				like_reply_txt.setVisibility(View.VISIBLE);
				like_reply_txt.setText(getString(2131755335));
				transfer_btn.setVisibility(View.VISIBLE);
				transfer_btn.setOnClickListener(this);
				showRightBtn(2131165844, this);
				break;
			case 1:
				like_reply_txt.setVisibility(View.VISIBLE);
				like_reply_txt.setText(getString(2131755334));
				break;
			case 3:
				like_reply_txt.setVisibility(View.VISIBLE);
				like_reply_txt.setText(getString(2131755333));
				break;
			default:
				bottom_layout.setVisibility(View.GONE);
				return;
		}

		// ask_btn visibility is set by showDentistInfo, so this must run after that method has
		// handled the expert areas.
		boolean ask = ask_btn.getVisibility()==View.VISIBLE;
		boolean friend = like_reply_txt.getVisibility()==View.VISIBLE;
		boolean transfer = transfer_btn.getVisibility()==View.VISIBLE;
		
		// The ask and message buttons swap the same two backgrounds depending on whether the ask
		// button is shown.
		ask_btn.setBackgroundResource(ask?2131165556:2131165695);
		like_reply_txt.setBackgroundResource(ask?2131165695:2131165556);
		
		// Every case that reaches here shows like_reply_txt, so friend is always true. Case 0 with
		// ask takes this branch: weights 2, 2 and 1 of 5, so the transfer button gets one fifth of
		// the width.
		if(friend&&ask&&transfer)
		{
			bottom_btn_layout.setWeightSum(5);
			
			ask_btn.setTextColor(getResources().getColor(R.color.white, getTheme()));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ask_btn.getLayoutParams();
			lp.weight=2;
			ask_btn.setLayoutParams(lp);
			
			like_reply_txt.setTextColor(getResources().getColor(2131034584, getTheme()));
			lp = (LinearLayout.LayoutParams) like_reply_txt.getLayoutParams();
			lp.weight=2;
			like_reply_txt.setLayoutParams(lp);
			
			transfer_btn.setTextColor(getResources().getColor(2131034584, getTheme()));
			lp = (LinearLayout.LayoutParams) transfer_btn.getLayoutParams();
			lp.weight=1;
			transfer_btn.setLayoutParams(lp);
		}else if(friend&&ask)
		{
			bottom_btn_layout.setWeightSum(2);
			
			ask_btn.setTextColor(getResources().getColor(R.color.white, getTheme()));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ask_btn.getLayoutParams();
			lp.weight=1;
			ask_btn.setLayoutParams(lp);
			
			like_reply_txt.setTextColor(getResources().getColor(2131034584, getTheme()));
			lp = (LinearLayout.LayoutParams) like_reply_txt.getLayoutParams();
			lp.weight=1;
			like_reply_txt.setLayoutParams(lp);
		}else if(friend&&transfer)
		{
			bottom_btn_layout.setWeightSum(2);
			
			like_reply_txt.setTextColor(getResources().getColor(R.color.white, getTheme()));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) like_reply_txt.getLayoutParams();
			lp.weight=1;
			like_reply_txt.setLayoutParams(lp);
			
			transfer_btn.setTextColor(getResources().getColor(2131034584, getTheme()));
			lp = (LinearLayout.LayoutParams) transfer_btn.getLayoutParams();
			lp.weight=1;
			transfer_btn.setLayoutParams(lp);
		}else
		{
			bottom_btn_layout.setWeightSum(1);
			
			like_reply_txt.setTextColor(getResources().getColor(R.color.white, getTheme()));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) like_reply_txt.getLayoutParams();
			lp.weight=1;
			like_reply_txt.setLayoutParams(lp);
			
		}
		
	}
	
	/**
	 * 
	 * 添加填充Item项
	 *
	 * @param type
	 * @param title
	 * @param content
	 * @return IntroductionItemView
	 */
	private IntroductionItemView createSimpleItemView(int type, String title, String content)
	{
		return createItemView(type,title,content,false,"");
	}
	
	/**
	 * type picks the title icon; 52061 and unknown types keep the default icon. wc and address go
	 * to setAddress, and simple items pass false and an empty address. The view is inflated with
	 * no parent, so the caller must add it to a layout.
	 */
	private IntroductionItemView createItemView(int type, String title, String content,boolean wc,String address)
	{
		int titleImg = 2131165847;
		switch (type)
		{
			case 52062:
				titleImg = 2131165842;
				break;
			case 52063:
				titleImg = 2131165845;
				break;
			case 52064:
				titleImg = 2131165843;
				break;
			default:
				break;
		}

		IntroductionItemView itemView = (IntroductionItemView) LayoutInflater.from(this).inflate(2131427786, null, false);
		itemView.setBottomVisibility(true);
		itemView.setTitle(titleImg, title);
		itemView.setContent(content);
		itemView.setAddress(wc,address);
		return itemView;
	}

	/**
	 * 
	 * 设置前两项之后的条目是否显示
	 *
	 * @param isShow void
	 */
	private void setExtraItemsVisible(final boolean isShow)
	{
		// The first two items always stay visible and only indices from 2 up follow the flag; with
		// four items, indices 2 and 3 toggle.
		final int showType = isShow ? View.VISIBLE : View.GONE;

		for (int i = 0; i < itemList.size(); i++)
		{
			IntroductionItemView itemView = itemList.get(i);
			if (itemList.size() >= 2 && i > 1)
			{
				itemView.setVisibility(showType);
			} else
			{
				itemView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	private void showAskPrice(DentistTopicAreaExpert topicAreaExpert)
	{
		// A non-null expert writes its price into both the ask button and the price text. A null
		// expert hides the ask button.
		if (topicAreaExpert != null)
		{
			original_price_txt.setVisibility(View.VISIBLE);
			join_price_txt.setVisibility(View.VISIBLE);
			
			ask_btn.setText(String.format(Locale.getDefault(),"向TA提问  ¥%s/次", String.valueOf(topicAreaExpert.getPrice())));
			join_price_txt.setText(String.format(Locale.getDefault(), "¥%s/次", String.valueOf(topicAreaExpert.getPrice())));
		}else
		{
			ask_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * A null dentistId leaves the extra unset, so initView reads 0 and the screen behaves as the
	 * admin profile.
	 */
	public static void start(Context context, Long dentistId, AddFriendFrom from)
	{
		Intent intent = new Intent(context, DentistIntroductionActivity.class);
		if (dentistId != null)
			intent.putExtra("dentistId", dentistId);
		intent.putExtra("fromPage", from);
		context.startActivity(intent);
	}
	
	public void hideLoading()
	{
		enableLoading(false, "");
	}

	/**
	 * Presenter callback. Clearing the old items and views first keeps a reload, such as after
	 * onFriendUpdated, from stacking duplicates.
	 */
	public void showDentistInfo(User dentist, long topicCountModel)
	{
		itemList.clear();
		layoutItem.removeAllViews();

		ImageLoadHelper.loadAvatar(headImg, dentist.getPhoto());

		this.dentist = dentist;
		
		
		List<DentistTopicAreaExpert> dentistTopicAreaExperts = dentist.getDentistTopicAreaExperts();
		if(dentistTopicAreaExperts==null||dentistTopicAreaExperts.isEmpty())
		{
			// With no expert areas the answers title loses its listener and the ask button is
			// hidden through showAskPrice(null).
			expert_reply_title.setOnClickListener(null);
			expert_reply_title.setVisibility(View.GONE);
			showAskPrice(null);
		}else
		{
			expert_reply_title.setOnClickListener(this);
			expert_reply_title.setVisibility(View.VISIBLE);
			ask_btn.setVisibility(View.VISIBLE);
			ask_btn.setOnClickListener(this);
			// Only the first expert area sets the shown price.
			showAskPrice(dentistTopicAreaExperts.get(0));
		}
		
		if(topicCountModel>0)
		{
			ginseng_layout.setVisibility(View.VISIBLE);
			ginseng_layout.setOnClickListener(this);
			ginsent_num_txt.setText(getString(2131755340, String.valueOf(topicCountModel)));
		}else
		{
			ginseng_layout.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		
		// This overrides the visibility set above: the answers title shows only when the answer
		// count is non-zero, whatever the expert areas are.
		int expertAnswerCnt = dentist.getExpertAnswerCnt();
		if(expertAnswerCnt==0)
		{
			expert_reply_title.setVisibility(View.GONE);
		}else
		{
			expert_reply_title.setVisibility(View.VISIBLE);
			expert_reply_title.setOnClickListener(this);
			listen_num_txt.setText(getString(2131755338, String.valueOf(expertAnswerCnt)));
			like_num_txt.setText(getString(2131755337, String.valueOf(dentist.getExpertAnswerWatchedCnt()),String.valueOf(dentist.getExpertAnswerUsefulCnt())));
		}
			
		
		// Counts the visible Q&A sections; for example, topics above 0 and no answers gives 1.
		int replayCount = ( ginseng_layout.getVisibility() == View.VISIBLE ? 1 : 0 )+
				(expert_reply_title.getVisibility() == View.VISIBLE ? 1 : 0);

		switch (replayCount){
			case 0:
				reply_layout.setVisibility(View.GONE);
				break;
			case 1:
				reply_layout.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				break;
			case 2:
				reply_layout.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
				break;
		}

		String name = dentist.getRealname();
		if (!TextUtils.isEmpty(name))
		{
			nameTxt.setText(name);
		} else
		{
			nameTxt.setText("");
		}

		Integer title = dentist.getTitle();
		// Titles 1 to 6 map to indices 0 to 5 of doctorTitles; null or any other value leaves the
		// text blank.
		if (title != null && title - 1 >= 0 && title - 1 <= 5)
		{
			positionTxt.setText(AppConstants.doctorTitles[title - 1]);
		} else
		{
			positionTxt.setText("");
		}

		String[] stringSpecials = dentist.getDentistSpecialDict();
		if (stringSpecials != null && stringSpecials.length > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (String s : stringSpecials)
			{
				// Each entry gets a trailing separator, and the substring below drops the last
				// one, so {"A","B"} becomes "A、B".
				sb.append(s).append("、");
			}
			itemList.add(createSimpleItemView(52061, "擅长项目", sb.substring(0, sb.length() - 1)));
		}

		String education = getString(2131755329, dentist.getGraduateDict(), dentist.getAcademicDict());
		if (!TextUtils.isEmpty(education))
		{
			itemList.add(createSimpleItemView(52062, "资历背景", education));
		}

		String content = dentist.getOtherdesc();
		if (!TextUtils.isEmpty(content))
		{
			itemList.add(createSimpleItemView(52063, "个人简介", content));
		}

		Clinic clinic = dentist.getClinic();
		if (clinic != null)
		{
			mclinicTxt.setText(clinic.getName());
			// The clinic item alone passes true with the clinic address to setAddress.
			itemList.add(createItemView(52064, "所在医院", clinic.getName(),true,clinic.getAddress()));
		} else
		{
			mclinicTxt.setText("");
		}

		// One or two items show with no working arrow: it is added as INVISIBLE, so it keeps its
		// space but shows nothing.
		int itemCount = itemList.size();
		if (itemCount == 0)
		{
			layoutItem.setVisibility(View.GONE);
		} else if (itemCount == 1)
		{
			layoutItem.setVisibility(View.VISIBLE);
			layoutItem.addView(verticalTopLine);
			IntroductionItemView itemView = itemList.get(0);
			itemView.getBottomView().setVisibility(View.GONE);
			layoutItem.addView(itemView);
			arrowImg.setVisibility(View.INVISIBLE);
			layoutItem.addView(arrowImg);
			layoutItem.addView(verticalBottomLine);
		} else if (itemCount == 2)
		{
			layoutItem.setVisibility(View.VISIBLE);
			layoutItem.addView(verticalTopLine);
			IntroductionItemView itemView = itemList.get(0);
			IntroductionItemView itemView2 = itemList.get(1);
			itemView2.getBottomView().setVisibility(View.GONE);
			layoutItem.addView(itemView);
			layoutItem.addView(itemView2);
			arrowImg.setVisibility(View.INVISIBLE);
			layoutItem.addView(arrowImg);
			layoutItem.addView(verticalBottomLine);
		} else
		{
			layoutItem.setVisibility(View.VISIBLE);
			layoutItem.addView(verticalTopLine);
			// Three or more items: only the first two start visible.
			for (int i = 0; i < itemList.size(); i++)
			{
				IntroductionItemView itemView = itemList.get(i);

				// 收起前只展示前两项
				if (i == 1)
				{
					// The second item's divider is hidden while collapsed; the arrow click shows
					// it again when expanding.
					includeView = itemView.getBottomView();
					includeView.setVisibility(View.GONE);
				}
				if (i > 1)
				{
					itemView.setVisibility(View.GONE);
				} else
					itemView.setVisibility(View.VISIBLE);

				// The last item never shows a bottom divider.
				if (i == itemList.size() - 1)
					itemView.getBottomView().setVisibility(View.GONE);

				layoutItem.addView(itemView);
			}
			// A rebuild always starts collapsed, so the arrow icon and the flag must agree. The
			// icon is set back to the collapsed image here.
			allItemDisplay = false;
			arrowImg.setImageResource(2131165875);
			arrowImg.setVisibility(View.VISIBLE);
			layoutItem.addView(arrowImg);
			layoutItem.addView(verticalBottomLine);
		}
		
		List<DentistFriend> dentistFriends = dentist.getDentistFriends();
		// No friend records means a request can be sent.
		if(dentistFriends==null||dentistFriends.size()<1)
		{
			RequestType = 3;
			updateBottomButtons();
			return;
		}
		
		// Any record with type 0 wins over the others and marks a friendship.
		for(DentistFriend df : dentistFriends)
		{
			if(df.getType()==0)
			{
				RequestType = 0;
				dentistFriend = df;
				updateBottomButtons();
				return;
			}
		}
		
		// Without a type-0 record, only the first record decides: type 1 with status 1 allows
		// accepting, anything else falls back to sending a request.
		dentistFriend = dentistFriends.get(0);
		
		if(dentistFriend.getType()==1&&dentistFriend.getStatus()==1)
		{
			RequestType = 1;
		}else
		{
			RequestType = 3;
		}
		updateBottomButtons();
	}

	/**
	 * Reloads the whole profile rather than using the argument, so RequestType and the buttons are
	 * worked out again from fresh data.
	 */
	public void onFriendUpdated(DentistFriend dentistFriend)
	{
		detailPresenter.loadDentistInfo(dentistId);
	}

	public void showLoading(String msg)
	{
		enableLoading(true, msg);
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		headImg = findViewById(2131231498);
		nameTxt = findViewById(2131231507);
		positionTxt = findViewById(2131231506);
		mclinicTxt = findViewById(2131231500);
		layoutItem = findViewById(2131231501);

		ginseng_layout = findViewById(2131231520);
		ginsent_num_txt = findViewById(2131231521);
		like_reply_txt = findViewById(2131231510);
		transfer_btn = findViewById(2131231522);
		reply_layout = findViewById(2131231513);
		expert_reply_title = findViewById(2131231518);
		ask_btn = findViewById(2131231516);
		listen_num_txt = findViewById(2131231519);
		like_num_txt = findViewById(2131231517);
		line2 = findViewById(2131231511);
		line1 = findViewById(2131231514);
		line3 = findViewById(2131231512);
		original_price_txt = findViewById(2131231502);
		join_price_txt = findViewById(2131231515);
		bottom_layout = findViewById(2131231508);
		bottom_btn_layout = findViewById(2131231007);

		showBackBtn();
		setTitle("个人资料");

		//新增一条vertical line
		int lineHeight = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 0.5f));
		verticalTopLine = new View(this);
		ViewGroup.LayoutParams verticalLineTopParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
		verticalTopLine.setLayoutParams(verticalLineTopParam);
		verticalTopLine.setBackgroundColor(0xffdddddd);

		verticalBottomLine = new View(this);
		ViewGroup.LayoutParams verticalLineBottomParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
		verticalBottomLine.setLayoutParams(verticalLineBottomParam);
		verticalBottomLine.setBackgroundColor(0xffdddddd);

		arrowImg = new ImageView(this);
		// This id is what onClick matches to handle the expand and collapse toggle.
		arrowImg.setId(2131231469);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		int margin = Math.round(ViewUtils.dp2px(getResources().getDisplayMetrics(), 15f));
		arrowImg.setLayoutParams(lp2);
		arrowImg.setPadding(margin, margin, margin, margin);
		arrowImg.setImageResource(2131165875);

		detailPresenter = new DentistDetailPresenter(this);
		dentistId = getIntent().getLongExtra("dentistId", 0);

		layoutItem.setVisibility(View.VISIBLE);
		// The load is asynchronous through the presenter; its result arrives in showDentistInfo.
		detailPresenter.loadDentistInfo(dentistId);

		arrowImg.setOnClickListener(this);
		like_reply_txt.setOnClickListener(this);

		fromPage = (AddFriendFrom) getIntent().getSerializableExtra("fromPage");
		
		// Ids below 1 are tracked under the label "admin" instead of the number.
		if(dentistId<1)
			BlinkTracker.getInstance().track(BlinkFunction.dentistProfile, BlinkAction.click, "admin", null);
		else
			BlinkTracker.getInstance().track(BlinkFunction.dentistProfile, BlinkAction.click, dentistId+"", null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Expanding shows the second item's divider and the hidden items and swaps the arrow
			// image; collapsing reverses all three.
			case 2131231469:
				if (allItemDisplay)
				{
					includeView.setVisibility(View.GONE);
					setExtraItemsVisible(false);
					allItemDisplay = false;
					arrowImg.setImageResource(2131165875);
				} else
				{
					includeView.setVisibility(View.VISIBLE);
					setExtraItemsVisible(true);
					allItemDisplay = true;
					arrowImg.setImageResource(2131165874);
				}
				break;
			case 2131231510://发消息、同意好友申请、加好友

				// When needIM is false the action is refused with a toast; the delete case has the
				// same check.
				if (!AccountHelper.getInstance().needIM())
				{
					showToast("代理登录不允许操作");
					return;
				}

				//admin
				if(dentistId<1)
				{
					ChatWithAdminActivity.startActivity(this);
					return;
				}
				// If checkAudit returns false nothing happens.
				if(!DialogUtils.checkAudit(this))
					break;
				switch (RequestType)
				{
					case 0:
						ChatWithDentistActivity.startChat(this, String.valueOf(dentistId));
						break;
					case 1:
						// dentistFriend is set only once showDentistInfo finds friend records, so
						// a tap before that only shows a toast.
						if (dentistFriend == null)
						{
							showToast("数据还没准备好...");
							return;
						}
						detailPresenter.loadFriend(dentistFriend);
						BlinkTracker.getInstance().track(BlinkFunction.friend, BlinkAction.accept, dentistFriend.getDentistId()+"", null);
						break;
					case 3:
						// Boxing into a Long stores the extra as a long value for
						// AddFriendRequestActivity.
						Long addFriendId = dentistId;
						Intent addIntent = new Intent(this, AddFriendRequestActivity.class);
						addIntent.putExtra("addFriendId", addFriendId);
						addIntent.putExtra("fromPage", fromPage);
						startActivity(addIntent);
						break;
				}
				break;
				
			case 2131231516://向TA提问
				// Only the first expert area is used; it is linked to the dentist and sent as
				// one-element lists. Request code 100 is the one onActivityResult handles.
				if(dentist!=null&&!CollectionHelper.isEmpty(dentist.getDentistTopicAreaExperts()))
				{
					DentistTopicAreaExpert expert = dentist.getDentistTopicAreaExperts().get(0);
					expert.setDentist(dentist);
					ArrayList<DentistTopicAreaExpert> experts = new ArrayList<>(1);
					ArrayList<Long> ids = new ArrayList<>(1);
					ArrayList<Long> areaIds = new ArrayList<>(1);
					experts.add(expert);
					ids.add(expert.getId());
					areaIds.add(expert.getAreaId());

					if (experts.isEmpty())
						return;

					double price = expert.getPrice();
					Bundle argument = new Bundle();
					argument.putSerializable("selected_experts", experts);
					argument.putSerializable("areaInfo", expert);
					PayOrderActivity.startPayment(this, price, ids, areaIds, argument, 100);
				}
				break;

			case 2131231412://删除好友
				if (!AccountHelper.getInstance().needIM())
				{
					showToast("代理登录不允许操作");
					return;
				}

				TipDialog.Builder.newInstance(this).setMessage("是否删除好友？")
						.setPositiveButton("确定", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Runs only when the dialog is confirmed; it deletes by the friend
								// record id together with the dentist id.
								detailPresenter.deleteFriend(dentistFriend.getId(), dentistId);
								BlinkTracker.getInstance().track(BlinkFunction.friend, BlinkAction.delete, dentistFriend.getDentistId()+"", null);
							}
						})
						.setNegativeButton("取消")
						.show();

				break;
			case 2131231518:
				// Both rows open the same topic list screen for this dentist and differ only in
				// the mode value: 4 here, 1 for the topic row.
				DentistTopicListActivity.start(this, dentist.getUid(), dentist.getRealname(), 4);
				break;
			case 2131231520:
				DentistTopicListActivity.start(this, dentist.getUid(), dentist.getRealname(), 1);
				break;
			case 2131231522:
				
				// The transfer relation carries only the target dentist id; PatientSelectActivity
				// receives it with FROM set to 2.
				TransferRelation transferRelation = new TransferRelation();
				transferRelation.setDestDentistId(dentistId);

				Intent intent = new Intent();
				intent.setClass(this, PatientSelectActivity.class);
				intent.putExtra("FROM", 2);
				intent.putExtra("TRANSFER", transferRelation);
				startActivity(intent);
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 100 is handled. A missing bundle under
		// AppConstants.dataKey is ignored; otherwise the topic id, experts and area info go on to
		// the question creation screen.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 100:
					Bundle resultBundle = data.getBundleExtra(AppConstants.dataKey);
					if (resultBundle == null)
						return;

					long topicId = resultBundle.getLong("topicId");
					ArrayList<DentistTopicAreaExpert> selected_experts = (ArrayList<DentistTopicAreaExpert>) resultBundle.getSerializable("selected_experts");
					DentistTopicAreaExpert areaInfo = (DentistTopicAreaExpert) resultBundle.getSerializable("areaInfo");
					AskExpertTopicModActivity.startCreate(this, topicId, selected_experts, areaInfo);
					break;

			}
		}
	}
	
	@Override
	protected int getLayout()
	{
		return 2131427390;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the presenter after the base teardown, so its callbacks stop reaching this
		// activity.
		detailPresenter.release();
	}
}
