/*
 * Lists the current account's patient tags with colours, lets the user add a tag by name and opens
 * a detail screen for a tapped tag. The presenter delivers tags to onSetTagQuery, where the nested
 * ColorCreator assigns palette colours before the adapter shows them. Returning from the detail
 * screen reloads the whole list, while a newly added tag is inserted at the top without a reload.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.TagListAdapter;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.constant.ColorConstants;
import com.zenrovel.topden.view.TagListView;
import com.zenrovel.topden.presenter.TagListPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientLabelListActivity extends BaseActivity implements View.OnClickListener, TagListView {
	private TagListAdapter adapter;
	private static final int REQUEST_CODE = 888;

	@Override
	protected int getLayout() {
		return R.layout.item_label_list;
	}

	public static void startActivityForResult(Activity activity, int reqeustCode) {
		Intent intent = new Intent(activity, PatientLabelListActivity.class);
		activity.startActivityForResult(intent, reqeustCode);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("标签列表");
		showBackBtn();
		showRightBtn("添加", this);
		mContactPresenter = new TagListPresenter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new TagListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped adapter item is passed as the tag to show.
                TagDetailActivity.startActivityForResult(PatientLabelListActivity.this, REQUEST_CODE, (ThorDentistRelationTag) parent.getAdapter().getItem(position));
            }
        });
        mContactPresenter.loadTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return with REQUEST_CODE reloads the list, whatever the result code.
		switch (requestCode) {
		case REQUEST_CODE:
            onRefresh();
			break;
		default:
			break;
		}
	}

	TagListPresenter mContactPresenter;

	public void onRefresh() {
		mContactPresenter.loadTags();
	}

	private ColorCreator colorCreator;

	@Override
	public void onSetTagQuery(List<ThorDentistRelationTag> list) {
		// The loaded list is coloured in place, not copied, so the adapter receives the same tag
		// objects with colours set.
		colorCreator = new ColorCreator((ArrayList<ThorDentistRelationTag>) list);
		adapter.setList(colorCreator.getTags());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addPatientTagSuccess(Map<Integer, ThorDentistRelationTag> map) {
		// The new tag is read from key 0 and goes to the top of the list without passing through
		// ColorCreator.
		ThorDentistRelationTag tag = map.get(0);
		hideLoading();
		adapter.addItem(0, tag);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addPatientTagError(String msg) {
		hideLoading();
		showToast(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			AlertDialog.Builder builder = new AlertDialog.Builder(PatientLabelListActivity.this);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_edit_tag, null);
			builder.setView(layout);
			final EditText editText = (EditText) layout.findViewById(R.id.dialog_edittext);
			builder.setTitle("请输入")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The trimmed text goes out with the current account id;
							// addPatientTagSuccess or addPatientTagError hides the loading dialog.
							String text = editText.getText().toString().trim();
							showLoading("正在提交...");
							mContactPresenter.addTag(AccountHelper.getInstance().getCurUid(), text);
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Colours tags the same way as the patient form: palette entries in list order, with a null
	 * list leaving getTags and getColorDict returning null.
	 */
	public class ColorCreator {

		private HashMap<Long, ThorDentistRelationTag> colorDict;
		private List<Integer> bgColor;
		private List<Integer> textColor;

		private static final int COLOR_COUNT = 7;
		private ArrayList<ThorDentistRelationTag> tags;

		public ColorCreator(ArrayList<ThorDentistRelationTag> tags) {
			this.tags = tags;
			createAllColor(this.tags);
			setAllColor();
		}

		public HashMap<Long, ThorDentistRelationTag> getColorDict() {
			return colorDict;
		}

		public ArrayList<ThorDentistRelationTag> getTags() {
			return tags;
		}

		/**
		 * Example: 9 tags give one full palette copy and then its first 2 entries again; an empty
		 * list gives empty colour lists.
		 */
		public void createAllColor(List<ThorDentistRelationTag> tags) {
			if (null != tags) {
				if (tags.size() > 0) {
					int tagCount = tags.size();
					bgColor = new ArrayList<Integer>();
					textColor = new ArrayList<Integer>();
					List<Integer> bgList = Arrays.asList(ColorConstants.BG_COLORS);
					List<Integer> textList = Arrays.asList(ColorConstants.TEXT_COLORS);
					// Repeat the whole palette for each full round, then fill the remainder
					int wheelTime = tagCount / COLOR_COUNT;
					int rest = tagCount % COLOR_COUNT;
					for (int i = 0; i < wheelTime; i++) {
						bgColor.addAll(bgList);
						textColor.addAll(textList);
					}
					if (rest > 0) {
						for (int j = 0; j < rest; j++) {
							bgColor.add(ColorConstants.BG_COLORS[j]);
							textColor.add(ColorConstants.TEXT_COLORS[j]);
						}
					}
				} else {
					bgColor = new ArrayList<Integer>();
					textColor = new ArrayList<Integer>();
				}
			}
		}

		/**
		 * Must run after createAllColor, since it reads colour i for tag i; the map keeps the last
		 * tag for a repeated id.
		 */
		public void setAllColor() {
			if (null != tags) {
				for (int i = 0; i < tags.size(); i++) {
					ThorDentistRelationTag tag = tags.get(i);
					tag.setTagBgColor(bgColor.get(i));
					tag.setTagTextColor(textColor.get(i));
				}
				colorDict = new HashMap<Long, ThorDentistRelationTag>();
				for (ThorDentistRelationTag tag : tags) {
					colorDict.put(tag.getId(), tag);
				}
			}
		}
	}
}
