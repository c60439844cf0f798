/*
 * Shows one patient's details for the signed-in dentist: name, avatar, phone, star flag,
 * description, coloured tags and a list of bookings. It also offers actions to edit, delete, call,
 * chat, tag and book. The activity is opened with either a serialized patient or a relation id,
 * asks PatientDetailPresenter to load data, and gets results back through the PatientDetailView
 * callbacks, which fill the views. The inner ColorCreator gives each of the dentist's tags a
 * colour and a lookup by id. Patient tags are only drawn once it exists, so setDentistTagList must
 * arrive before setPatientDetail can show tags. Child screens started for a result trigger a
 * reload when they return RESULT_OK.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.PatientBookAdapter;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.bean.ThorBookTag;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.ColorConstants;
import com.zenrovel.topden.view.PatientDetailView;
import com.zenrovel.topden.view.TagLoadListener;
import com.zenrovel.topden.presenter.BookTagLoader;
import com.zenrovel.topden.presenter.PatientDetailPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.PatientCacheHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.book.BookActivity;
import com.zenrovel.topden.ui.chat.ChatActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.FlowLayout;
import com.zenrovel.topden.widget.MyListView;
import com.zenrovel.topden.widget.PatientTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PatientDetailView {


    PatientBookAdapter adapter;
    PatientDetailPresenter mPatientDetailPresenter;

    /**
     * Relation id passed to every presenter load; 0 means none was given, and it is replaced by
     * the patient's relation id when a patient object arrives with the intent.
     */
    long mRelationId;
    private TextView
            freeCall,
            nicknameTV, phoneTV, modPhoneTV, symptomsTV,
            sendTV, addBookTV;

    private ImageView avatarIV, vipIV, addTagIV;

    private FlowLayout tagLayoutFL;

    /**
     * Request codes matched in onActivityResult; 501, 101 and 200 are also handled there as
     * literal values.
     */
    private final int
            REQUEST_CODE_BOOK_ADD = 201,
            REQUEST_CODE_OPEN_TAG_DETAIL = 204,
            REQUEST_CODE_FREE_CALL = 205;
    private MyListView recordLV;


    /**
     * Current patient, first from the intent and then replaced by each setPatientDetail result;
     * several click paths read it without a null check.
     */
    ThorPatient mPerson;
    ArrayList<ThorDentistRelationTag> dentistTags;
    /**
     * Built lazily on the first tap of the right header button and reused afterwards.
     */
    Dialog popupDialog;

    /**
     * Stays null until setDentistTagList runs; the tag, description and add-tag actions do nothing
     * until then.
     */
    ColorCreator colorCreator;

    /**
     * 点击事件的时间
     */
    private long itemClickedTime = 0;

    ProgressBar progress;

    /**
     * Both this and startActivityForResult pass the whole patient under the "person" extra, which
     * initData reads back with getSerializableExtra.
     */
    public static void startActivityByPerson(Activity activity, ThorPatient person) {
        Intent intent = new Intent();
        intent.putExtra("person", person);
        intent.setClass(activity, PatientDetailActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int code, ThorPatient person) {
        Intent intent = new Intent();
        intent.putExtra("person", person);
        intent.setClass(activity, PatientDetailActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a plain Context rather than an
     * Activity.
     */
    public static void startActivityByRelationId(Context activity, long relationId) {
        Intent intent = new Intent();
        intent.putExtra("relationId", relationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, PatientDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without a relationId extra are ignored entirely, and super is not called for
        // them.
        if (intent.hasExtra("relationId")) {
            long relationId = intent.getLongExtra("relationId", 0);
            // The same relation just reloads its detail in place; a different one closes this
            // screen and starts a fresh instance with the new intent.
            if (relationId == mRelationId) {
                mPatientDetailPresenter.loadDetail(mRelationId);
                super.onNewIntent(intent);
            } else {
                finish();
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("患者详情");
        showRightBtn(R.drawable.patient_detail_three_point, this);
        showBackBtn();
        // Order matters: initData writes to the views found by initViews, and the listeners must
        // not fire before the adapter and presenter exist.
        initViews();
        initData();
        initListeners();
    }

    private void initListeners() {
        vipIV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        addBookTV.setOnClickListener(this);
        addTagIV.setOnClickListener(this);
        modPhoneTV.setOnClickListener(this);
        symptomsTV.setOnClickListener(this);
        recordLV.setOnItemClickListener(this);
        freeCall.setOnClickListener(this);
    }


    private void initViews() {
        freeCall = (TextView) findViewById(R.id.patient_free_call);
        avatarIV = (ImageView) findViewById(R.id.patient_detail_avatar);
        vipIV = (ImageView) findViewById(R.id.patient_detail_vip);
        addTagIV = (ImageView) findViewById(R.id.patient_detail_add_tag_iv);
        nicknameTV = (TextView) findViewById(R.id.patient_detail_nickname);
        phoneTV = (TextView) findViewById(R.id.patient_detail_phone);
        modPhoneTV = (TextView) findViewById(R.id.patient_detail_phone_mod);
        tagLayoutFL = (FlowLayout) findViewById(R.id.patient_detail_tag_layout);
        symptomsTV = (TextView) findViewById(R.id.patient_detail_symptoms);
        sendTV = (TextView) findViewById(R.id.send_message);
        addBookTV = (TextView) findViewById(R.id.add_book);
        recordLV = (MyListView) findViewById(R.id.patient_record_lv);
        progress = (ProgressBar) findViewById(R.id.patient_detail_progress);
    }

    private void initData() {
        adapter = new PatientBookAdapter(this);
        recordLV.setAdapter(adapter);
        mPatientDetailPresenter = new PatientDetailPresenter(this);

        Intent intent = getIntent();
        mRelationId = intent.getLongExtra("relationId", 0);
        mPerson = (ThorPatient) intent.getSerializableExtra("person");
        // With neither a positive relation id nor a patient there is nothing to load, so the
        // screen closes at once and still reports RESULT_OK.
        if (mRelationId <= 0 && mPerson == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (mPerson != null) {
                mRelationId = mPerson.getRelationId();
            }

            // Shows the name and avatar from the passed patient right away, so the header is
            // filled before the network detail returns.
            if (mPerson != null && !StringUtil.isEmpty(mPerson.getName())) {
                nicknameTV.setText(mPerson.getName());
                ImageLoadHelper.loadAvatar(avatarIV, mPerson.avatar);
            }
            // Both loads are issued here. setDentistTagList, when it is called, builds the colour
            // data and then reloads the detail for a positive relation id.
            mPatientDetailPresenter.loadDetail();
            mPatientDetailPresenter.loadDetail(mRelationId);
        }
    }

    final void delPatient() {
        showTipDialog("确定删除该患者?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A relation id below 1 falls back to the patient's own id before the delete
                // request.
                if (mRelationId < 1) {
                    mRelationId = mPerson.getId();
                }
                mPatientDetailPresenter.deleteRelation(mRelationId);
            }
        }, "取消", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                popwindowshow();
                break;
            case R.id.patient_detail_vip:
                if (mPerson == null) {
                    showToast("患者信息不存在,请重试");
                } else {
                    // The flag sent is the inverse of the current isVip value, and the success
                    // toast is shown right away, before the presenter call is issued; the star
                    // icon is redrawn only when a later setPatientDetail arrives.
                    boolean isSetUseVIP = !mPerson.isVip();
                    if (isSetUseVIP) {
                        showToast("添加星标成功");
                    } else {
                        showToast("取消星标成功");
                    }
                    mPatientDetailPresenter.setVip(mPerson.getRelationId(), isSetUseVIP);
                }
                break;

            case R.id.patient_detail_phone_mod: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View layout = getLayoutInflater().inflate(R.layout.dialog_edit, null);
                builder.setView(layout);
                final EditText text = (EditText) layout.findViewById(R.id.dialog_edittext);
                builder.setTitle("请输入")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The number is trimmed before validation, so surrounding spaces
                                // do not fail the phone check.
                                final String tel = text.getText().toString().trim();
                                if (!StringUtil.isPhoneNumber(tel)) {
                                    showTipDialog("手机号格式不正确", "确定");
                                } else if (mPerson == null) {
                                    showTipDialog("患者信息不存在,请重试", "确定");
                                } else {
                                    // A match among cached patients means the number already
                                    // belongs to someone, so the user must confirm a merge;
                                    // otherwise the phone is changed directly.
                                    ThorPatient patient = filterTel(tel);
                                    if (patient != null) {
                                        showTipDialog("手机号:" + tel + "\n患者:" + patient.getNickname() + "\n已存在，确认合并?", "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mPatientDetailPresenter.modifyPhone(mPerson.getRelationId(), tel);
                                            }
                                        }, "取消", null);
                                    } else {
                                        mPatientDetailPresenter.modifyPhone(mPerson.getRelationId(), tel);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", null).show();
                break;
            }
            case R.id.patient_free_call:
                FreeAnonymousCallActivity.startForResultActivity(this, mPerson, REQUEST_CODE_FREE_CALL);
                break;
            case R.id.patient_detail_add_tag_iv:
                // The add-tag screen gets the ids of the tags now drawn, so it can tell which ones
                // are already set.
                if (colorCreator != null) {
                    AddPatientTagActivity.startActivityForResult(this,
                            getAllPatientTagId(), mPerson, colorCreator.getTags(), false);
                }
                break;
            case R.id.patient_detail_symptoms:
                if (colorCreator != null) {
                    PatientInfoActivity.startActivityForResult(
                            this,
                            mPerson,
                            colorCreator.getColorDict(),
                            colorCreator.getTags(),
                            501);
                }
                break;
            case R.id.send_message:
                // Chat is allowed only for a valid current account; the toast says that proxy
                // login cannot send messages.
                if (AccountHelper.getInstance().isCurAccountValid()) {
                    ChatActivity.startActivity(this, mPerson);
                } else {
                    showToast("代理登录不允许发消息");
                }
                break;
            case R.id.add_book:
                // The same fallback from relation id to patient id as in delPatient; the booking
                // itself takes its relation id from getId() in buildThorBook.
                if (mRelationId < 1) {
                    mRelationId = mPerson.getId();
                }
                BookActivity.startForResultActivity(this, buildThorBook(mPerson), REQUEST_CODE_BOOK_ADD);
                break;
            default:
                break;
        }
    }


    /**
     * Linear scan of the cached patient list, returning the first patient whose patientTel equals
     * the given string exactly, or null if none does.
     */
    final ThorPatient filterTel(String tel) {
        List<ThorPatient> cacheList = PatientCacheHelper.getInstance().getPatients();
        for (ThorPatient temp : cacheList) {
            if (tel.equals(temp.patientTel)) {
                return temp;
            }
        }

        return null;
    }

    /**
     * Prefills a new booking with the signed-in dentist's uid and the patient's name, phone and
     * id; the relationId field is filled from getId().
     */
    private ThorBook buildThorBook(ThorPatient thorPatient) {
        ThorBook book = new ThorBook();
        book.dentistUid = AccountHelper.getInstance().getCurUid();
        book.patientName = thorPatient.getNickname();
        book.patientTel = thorPatient.getTel();
        book.relationId = thorPatient.getId();
        return book;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers trigger a reload; cancelled child screens leave the current data
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 501:
                case 101:
                case REQUEST_CODE_OPEN_TAG_DETAIL:
                    mPatientDetailPresenter.loadDetail();
                    mPatientDetailPresenter.loadDetail(mRelationId);
                    break;
                // Booking changes also reload by the patient's own relation id, so mPerson must be
                // set when these codes return.
                case REQUEST_CODE_BOOK_ADD:
                case 200:
                    mPatientDetailPresenter.loadDetail();
                    mPatientDetailPresenter.loadDetail(mRelationId);
                    mPatientDetailPresenter.loadDetail(mPerson.getRelationId());
                    break;
                default:
                    break;
            }
        }
    }


    private Dialog popwindowshow() {
        // The dialog and its two button handlers are created once; later taps only show it again.
        if (popupDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popwindow_remark, null);
            contentView.findViewById(R.id.popWindow_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler closes the menu before starting the next step, so it is not
                    // left open behind the next screen or dialog.
                    popupDialog.cancel();
                    if (colorCreator != null) {
                        PatientInfoActivity.startActivityForResult(
                                PatientDetailActivity.this,
                                mPerson,
                                colorCreator.getColorDict(),
                                colorCreator.getTags(),
                                501);
                    }
                }
            });
            contentView.findViewById(R.id.popWindow_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.cancel();
                    delPatient();
                }
            });

            popupDialog = new Dialog(this);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            // Clearing the dim flag keeps the screen behind the menu undimmed, so it looks like a
            // dropdown rather than a modal dialog.
            popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupDialog.setContentView(contentView);

            WindowManager.LayoutParams winParams = popupDialog.getWindow().getAttributes();
            // Anchored to the top-right corner, moved by the popwindow_right dimension and pushed
            // down by the header bar height, so it opens just below the right header button.
            winParams.gravity = Gravity.RIGHT | Gravity.TOP;
            float x = winParams.x + getResources().getDimension(R.dimen.popwindow_right);
            winParams.x = (int) x;
            winParams.y += getResources().getDimension(R.dimen.main_head_bar_height);
            popupDialog.getWindow().setAttributes(winParams);
        }
        popupDialog.show();
        return popupDialog;
    }


    @Override
    public void setPatientDetail(ThorPatient person) {
        mPerson = person;

        if (!TextUtils.isEmpty(mPerson.getNickname())) {
            nicknameTV.setText(mPerson.getNickname());
        }

        // Without a phone number, the free call button and the number are hidden and the "modify
        // phone" entry is shown in their place.
        if (StringUtil.isEmpty(mPerson.getTel())) {
            freeCall.setVisibility(View.GONE);
            modPhoneTV.setVisibility(View.VISIBLE);
            phoneTV.setVisibility(View.GONE);
            modPhoneTV.setOnClickListener(this);
        } else {
            freeCall.setVisibility(View.VISIBLE);
            phoneTV.setVisibility(View.VISIBLE);
            modPhoneTV.setVisibility(View.GONE);
            phoneTV.setText(mPerson.getTel());
        }

        ImageLoadHelper.loadAvatar(avatarIV, person.avatar);

        vipIV.setImageResource(mPerson.isVip() ?
                R.drawable.patient_detail_star : R.drawable.patient_detail_null_star);

        // Messaging is offered only when the patient's esname is not empty.
        if (!StringUtil.isEmpty(mPerson.esname)) {
            sendTV.setVisibility(View.VISIBLE);
        } else {
            sendTV.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(mPerson.relationDesc)) {
            symptomsTV.setText(mPerson.relationDesc);
        } else {
            symptomsTV.setText("");
        }

        // Removes every child, the add-tag icon included, which is why the icon is added back at
        // the end.
        tagLayoutFL.removeAllViews();

        // Without ColorCreator no tags are drawn and the add-tag icon is not added back either.
        if (colorCreator != null) {
            if (mPerson.dentistRelationTags != null) {
                for (ThorDentistRelationTag dcTag : mPerson.dentistRelationTags) {
                    View convertView = LayoutInflater.from(this).inflate(R.layout.view_patient_detail_tag, null);
                    PatientTagView tagViewOfConvert = (PatientTagView) convertView.findViewById(R.id.patient_view);

                    // Detaches the tag view from its inflated wrapper, since a view can have only
                    // one parent and it is about to be added to the flow layout.
                    ViewGroup vg = (ViewGroup) tagViewOfConvert.getParent();
                    if (vg != null) {
                        vg.removeView(tagViewOfConvert);
                    }

                    // Tags missing from the dentist's colour dictionary are skipped; the shown
                    // text comes from the patient's tag, the colours from the dictionary entry.
                    ThorDentistRelationTag tag = colorCreator.getColorDict().get(dcTag.getId());
                    if (tag != null) {
                        // The tag object is stored on the view so the shared click handler can
                        // read which tag was tapped.
                        tagViewOfConvert.setTag(R.id.tag_thor_dentist_relation_tag, dcTag);

                        tagViewOfConvert.setContentText(dcTag.getTagName());
                        tagViewOfConvert.setTagId(dcTag.getId());
                        tagViewOfConvert.setTagType(dcTag.getTagType());

                        tagViewOfConvert.setTagBackgroundColor(tag.getTagBgColor());
                        tagViewOfConvert.setContentTextColor(tag.getTagTextColor());

                        tagViewOfConvert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThorDentistRelationTag thorBookTag = (ThorDentistRelationTag) v.getTag(R.id.tag_thor_dentist_relation_tag);

                                TagDetailActivity.startActivityForResult(PatientDetailActivity.this, REQUEST_CODE_OPEN_TAG_DETAIL, thorBookTag);
                            }
                        });
                        tagLayoutFL.addView(tagViewOfConvert);
                    }
                }
            }

            // Appended after the tags, so the add icon always sits last in the flow.
            tagLayoutFL.addView(addTagIV);
        }
    }

    /**
     * 获取tag的ID
     */
    private ArrayList<Long> getAllPatientTagId() {
        ArrayList<Long> patientTags = new ArrayList<>();
        for (int i = 0; i < tagLayoutFL.getChildCount(); i++) {
            View childAt = tagLayoutFL.getChildAt(i);
            if (!(childAt instanceof PatientTagView)) continue;
            PatientTagView ptv = (PatientTagView) childAt;
            patientTags.add(ptv.getTagId());
        }
        return patientTags;
    }



    @Override
    public void setBookList(final List<ThorBook> bookList) {
        // Waits for the booking tag dictionary before showing the list; each booking's header
        // becomes the name of its first tag, and bookings with no tags or an unknown first tag
        // keep their header unchanged.
        new BookTagLoader(new TagLoadListener() {
            @Override
            public void loadSuccess(List<ThorBookTag> curRootTags, Map<Integer, List<ThorBookTag>> allTagMap, SparseArray<ThorBookTag> tagDic) {
                for (ThorBook book : bookList) {
                    if (book.bookTags != null && book.bookTags.length > 0) {
                        ThorBookTag tag = tagDic.get(book.bookTags[0]);
                        if (tag != null) {
                            book.bookTagHeader = tag.tagname;
                        }
                    }
                }
                adapter.setList(bookList);
                adapter.notifyDataSetChanged();
                // The progress bar is hidden only here and in error, so it stays visible until the
                // booking list is ready.
                progress.setVisibility(View.GONE);
            }
        }).load();
    }

    @Override
    public void setDentistTagList(ArrayList<ThorDentistRelationTag> dentistTagList) {
        // Shows a loading dialog while the detail reload runs; it is taken down through
        // hideLoadingDialog.
        showLoading("正在加载...");
        dentistTags = dentistTagList;
        // Building ColorCreator also writes colours into these same tag objects, so dentistTags
        // and the creator share colour state.
        colorCreator = new ColorCreator(dentistTags);

        if (mRelationId > 0)
            mPatientDetailPresenter.loadDetail(mRelationId);
    }

    @Override
    public void relationDelSuccess() {
        // Reports the change through NetBlinkExecutor with the patient's phone and id before
        // telling the user.
        NetBlinkExecutor.getInstance().exec(this, BlinkFuction.modRelation.name(), BlinkAction.click.name(), mPerson.getPatientTel(), mPerson.getId().toString());

        showTipDialog(false, "您与患者的关系已解除", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returns RESULT_OK to the caller and closes this screen, because the relation no
                // longer exists.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void relationModSuccess(ThorPatient patient) {
        NetBlinkExecutor.getInstance().exec(this, BlinkFuction.modRelation.name(), BlinkAction.click.name(), mPerson.getPatientTel(), mPerson.getId().toString());
        // Reloads by the current patient's relation id, so the changed phone or merge shows up on
        // screen.
        mPatientDetailPresenter.loadDetail(mPerson.getRelationId());
    }

    @Override
    public void showNoRelationDialog() {
        // Shown when the dentist has no relation with this patient; confirming closes the screen
        // with RESULT_OK.
        showTipDialog(false, "未与该患者建立关系", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void error() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onShowLoadingDialog(String msg) {
        showLoading(msg);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounces opening a booking: the first tap always opens it, and later taps open it only
        // if more than 1500 ms have passed since the last accepted tap. For example, taps at t,
        // t+1000 and t+1600 open the booking at t and t+1600.
        if (itemClickedTime == 0) {
            itemClickedTime = System.currentTimeMillis();
            BookActivity.startForResultActivity(this, (ThorBook) parent.getItemAtPosition(position), 200);
        } else if (System.currentTimeMillis() - itemClickedTime > 1500) {
            itemClickedTime = System.currentTimeMillis();
            BookActivity.startForResultActivity(this, (ThorBook) parent.getItemAtPosition(position), 200);
        }
    }


    /**
     * Gives each of the dentist's tags a background and text colour from the fixed palettes by
     * position, and indexes the tags by id so patient tags can be looked up for drawing.
     */
    public class ColorCreator {

        private static final int COLOR_COUNT = 7;    //背景色的总数

        private ArrayList<ThorDentistRelationTag> tags;
        private List<Integer> bgColor;
        private List<Integer> textColor;
        private HashMap<Long, ThorDentistRelationTag> colorDict;

        /**
         * Colour lists must be built before setAllColor reads them by index.
         */
        public ColorCreator(ArrayList<ThorDentistRelationTag> dentistTags) {
            tags = dentistTags;
            createAllColor(tags);
            setAllColor();
        }

        /**
         * Returns null when the creator was built with a null tag list.
         */
        public HashMap<Long, ThorDentistRelationTag> getColorDict() {
            return colorDict;
        }

        public ArrayList<ThorDentistRelationTag> getTags() {
            return tags;
        }

        /**
         * Builds colour lists as long as the tag list by repeating the palettes. For example, with
         * 16 tags there are 2 full passes (14 entries) plus the first 2 palette entries, 16 in
         * all. When the palettes hold COLOR_COUNT entries, tag i gets entry i mod 7. A null list
         * leaves both lists unset.
         */
        public void createAllColor(List<ThorDentistRelationTag> tags) {
            if (tags != null) {
                if (tags.size() > 0) {
                    int tagSize = tags.size();

                    bgColor = new ArrayList<>();
                    textColor = new ArrayList<>();

                    List cList = Arrays.asList(ColorConstants.BG_COLORS);
                    List tColor = Arrays.asList(ColorConstants.TEXT_COLORS);

                    // Number of whole palette passes needed for the tag count.
                    int circleTimes = tagSize / COLOR_COUNT;    //代表  bgColor 和 textColor 的整圈的次数
                    // Tags left over after the whole passes; they take the first entries of the
                    // palette.
                    int lastCount = tagSize % COLOR_COUNT;    //代表  bgColor 和 textColor 的补列的次数

                    for (int i = 0; i < circleTimes; i++) {
                        bgColor.addAll(cList);
                        textColor.addAll(tColor);
                    }
                    if (lastCount > 0) {
                        for (int j = 0; j < lastCount; j++) {
                            bgColor.add(ColorConstants.BG_COLORS[j]);
                            textColor.add(ColorConstants.TEXT_COLORS[j]);
                        }
                    }
                } else {
                    // An empty tag list still gets empty lists, so setAllColor's loop simply runs
                    // zero times.
                    bgColor = new ArrayList<>();
                    textColor = new ArrayList<>();
                }

            }
        }

        /**
         * Writes the colour at each index into the tag itself, then maps tag id to tag; if two
         * tags share an id, the later one wins in the map.
         */
        public void setAllColor() {
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    tags.get(i).setTagBgColor(bgColor.get(i));
                    tags.get(i).setTagTextColor(textColor.get(i));
                }
                colorDict = new HashMap<>();
                for (ThorDentistRelationTag tag : tags) {
                    colorDict.put(tag.getId(), tag);
                }
            }
        }
    }


}
