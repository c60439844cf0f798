/*
 * Shows two tabs of medical advice in a ViewPager: a common advice list and a custom advice
 * picker. initView reads "esname" and "from_type" from the launch intent and passes from_type to
 * both fragments. Results for request codes 1 and 2 either restore a shared selection map and keep
 * the screen open, or finish: code 1 passes the result back to the caller, and code 2 opens
 * ChatActivity with the chosen text. Codes 26 and 206 reload the custom list, and 206 is the code
 * used when the edit button opens the manage screen.
 */
package com.zenrovel.topden.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.advice.AdviceListFragment;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.ui.chat.customexhort.CustomExhortManageActivity;
import com.zenrovel.topden.ui.chat.customexhort.ExhortSelectFragment;
import com.zenrovel.topden.widget.slippingtab.WechatTab;
import com.pt.ptbase.Utils.PTTools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MedicalAdviceActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Titles are in the same order as the fragments list, and onPageSelected switches on these
	 * strings, so a changed title also needs a changed case label.
	 */
	public final static String tabTitles[] = { "常用医嘱", "自定义医嘱" };
	
	private int fromType;
	/**
	 * 标签者
	 */
	private WechatTab wechatTab;

	/**
	 * 每个tab内显示的数据内容放置在viewpager中
	 */
	private ViewPager viewPager;

	/**
	 * viewpager对应的adapter
	 */
	private MedicalAdvicePagerAdapter pagerAdapter;
	
	/**
	 * 常用医嘱界面
	 */
	private AdviceListFragment commonExhortFragment;
	/**
	 * 自定义医嘱界面
	 */
	private ExhortSelectFragment customExhortFragment;

	/**
	 * 两个界面对应的fragment
	 */
	public List<Fragment> fragments;

	public String esName;
	

	/**
	 * Created in initView, so restoreSelected works only after initView has run.
	 */
	public HashMap<Long, ThorDentistExhort> selectedExhorts;
	
	/**
	 * 判断是否带有选中结果，有则保存选中的数据
	 */
	private boolean restoreSelected(Intent data){
		if(data == null){
			return false;
		}
		// A result carrying "selected" replaces the whole map rather than merging into it.
		if(data.hasExtra("selected")){
			selectedExhorts.clear();
			HashMap<Long,ThorDentistExhort> tmp = (HashMap<Long, ThorDentistExhort>) 
					data.getSerializableExtra("selected");
			selectedExhorts.putAll(tmp);
			return true;
		}
		return false;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_medical_advice;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle(getString(R.string.toolbar_title_medical_advice));
		showBackBtn();
		
		wechatTab = (WechatTab) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		selectedExhorts = new HashMap<Long,ThorDentistExhort>();
		
		Intent it = getIntent();
		if(it != null){
			esName = it.getStringExtra("esname");
			// Defaults to 0 when the extra is absent.
			fromType = it.getIntExtra("from_type", 0);
		}

		//获取常用医嘱内容
		commonExhortFragment = AdviceListFragment.getInstance();
		commonExhortFragment.source = fromType;
		//获取自定定义医嘱内容
		customExhortFragment = ExhortSelectFragment.getInstance();
		customExhortFragment.mode = fromType;
		// 将两个类似微信切换视图加入到fragments内部。
		fragments = new LinkedList<Fragment>();
		fragments.add(commonExhortFragment);
		fragments.add(customExhortFragment);
		
		// 加载viewpager的adapter
		pagerAdapter = new MedicalAdvicePagerAdapter(getSupportFragmentManager(),
				tabTitles, fragments);
		viewPager.setAdapter(pagerAdapter);
		wechatTab.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored in every case, so the custom list reloads only
		// when the manage screen returns RESULT_OK.
		if (resultCode != RESULT_OK){
			return;
		}
		switch(requestCode){
		case 1:
			// A returned selection keeps this screen open; otherwise the result itself is handed
			// back to the caller.
			if(restoreSelected(data)){
				return;
			}
			setResult(RESULT_OK,data);
			PTTools.loge("finish48");
			finish();
			break;
		case 2:
			if(restoreSelected(data)){
				return;
			}
			String resultStr = data.getStringExtra("medicalAdvice");
			// The chat is opened for the esName taken from the launch intent.
			ChatActivity.start(this,esName,resultStr);
			PTTools.loge("finish49");
			finish();
			break;
		case 26:
		case 206:
			//自定义医嘱列表界面
			if(customExhortFragment != null){
				customExhortFragment.loadExhorts();
			}
			break;
		}
    }

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageSelected(int i) {
		// Page index i maps to a title because tabTitles and fragments share one order.
		switch (tabTitles[i]) {
			case "常用医嘱":
				hideRightBtn();
				break;
			case "自定义医嘱":
				// The edit button exists only on the custom tab; this activity is its click
				// listener.
				showRightBtn("编辑", this);
				customExhortFragment.updateSendCount();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.right_btn:
			//管理自定义医嘱
			LinkedList<ThorDentistExhort> exhorts = new LinkedList<ThorDentistExhort>();
			// LinkedList is Serializable, so the copy can go into the intent as a serializable
			// extra.
			exhorts.addAll(customExhortFragment.getExhorts());
			Intent it = new Intent(this,CustomExhortManageActivity.class);
			it.putExtra("custom_exhort", exhorts);
			startActivityForResult(it, 206);
			break;
		}
		
	}
	

}
