/*
 * Shows one patient relation as a header (name, gender icon, age, avatar, star) above a list that
 * RelationDetailAdapter builds. initView reads either a relation id or a transfer id from the
 * intent, then sets up the adapter and its listeners. After that it asks PatientDetailPresenter to
 * load data; public methods such as showRelation, showBooks and hideLoading put loaded data on
 * screen. Row actions in bookListener open other screens with request codes, and onActivityResult
 * reloads through the presenter for the codes it handles. The more-menu dialog and the star button
 * use package-level listener classes that reach back into this activity's fields.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.RelationDetailAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.ui.followup.followuprelation.FollowUpRelationActivity;
import com.zenrovel.topden.ui.patients.addpatienttag.AddPatientTagActivity;
import com.zenrovel.topden.ui.patients.freecall.FreeCallActivity;
import com.zenrovel.topden.ui.patients.patientimghistory.PatientImgHistoryActivity;
import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatientDetailActivity extends BaseActivity implements PatientDetailView,
    BaseRecyclerAdapter.OnItemClickListener
{
    /**
     * Default for both id extras; initView treats any id at or below zero as absent.
     */
    public static final int DEFAULT_ID = 0;

    RecyclerView recyclerView;

    ImageView avatarView;

    TextView nameView;

    ImageView genderView;

    TextView ageView;

    ImageView vipView;

    RelativeLayout floatingBar;

    private PatientDetailPresenter presenter;

    /**
     * Starts from the RELATION_ID extra and is replaced by the loaded relation's id in
     * showRelation; reloads, star changes and archiving all use it.
     */
    private long relationId;

    /**
     * Package-visible so the menu and star listeners can read the relation and refresh rows.
     */
    RelationDetailAdapter adapter;

    /**
     * Built on the first showMoreMenu call and reused afterwards; both menu listeners cancel it
     * before acting.
     */
    Dialog moreDialog;

    /**
     * Toggles floatingBar from the position of the divider in the first row: the bar is visible
     * only while that divider is above the list's top edge.
     */
    private RecyclerView.OnScrollListener scrollListener =
        new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                BaseRecyclerAdapter.BaseViewHolder vh =
                    (BaseRecyclerAdapter.BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                // The first row has no holder when it is not laid out, for example when it is
                // scrolled far off; the bar is then left as it is.
                if (vh == null)
                {
                    return;
                }

                int top = vh.getRootView().getTop();
                View view = vh.findViewById(R.id.divider);
                if (view == null)
                {
                    return;
                }
                // 分隔线滚出顶部时显示悬浮栏
                boolean show = (view.getTop() + top) < 0;
                if (show)
                {
                    floatingBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    floatingBar.setVisibility(View.GONE);
                }
            }
        };

    /**
     * 患者详情页各项操作的处理
     */
    RelationDetailAdapter.RelationActionListener bookListener =
        new RelationDetailAdapter.RelationActionListener()
        {

            @Override
            public void onViewDetail(Relation relation)
            {
                // Copies the image URLs into an array that keeps the list's positions. The index
                // advances even for an image without a URL, so that slot stays null: images [a,
                // no-url, c] give {a, null, c}.
                ArrayList<PatientImage> images = new ArrayList<>(relation.getPatientImages());
                String[] urls = new String[images.size()];
                int index = 0;
                for (PatientImage pi : images)
                {
                    if (pi.getPatientImg() != null)
                    {
                        urls[index] = pi.getPatientImg();
                    }
                    index++;
                }
                Intent intent = new Intent(PatientDetailActivity.this, PatientImgHistoryActivity.class);
                intent.putExtra("PatientImgHisList", urls);
                startActivity(intent);

            }

            @Override
            public void onEditRelation(Relation relation)
            {
                //修改标签和昵称性别
                Activity activity = getActivity();
                Intent intent = new Intent(activity, AddPatientTagActivity.class);
                intent.putExtra("patient", relation);
                intent.putExtra("return", false);
                // Request 200: on RESULT_OK, onActivityResult reloads the relation.
                activity.startActivityForResult(intent, 200);

            }

            @Override
            public void onCallRelation(Relation relation)
            {
                // Chat opens only when the account helper allows IM; otherwise a toast is shown.
                if (AccountHelper.getInstance().needIM())
                {
                    // An empty esname means there is no chat identity; the toast text then depends
                    // on whether a fixed-line phone is bound.
                    if (TextUtils.isEmpty(relation.getEsname()))
                    {
                        showToast(TextUtils.isEmpty(relation.getFixPhone())
                            ? "患者未绑定手机号或者微信，无法发送信息"
                            : "患者只绑定了座机,无法给座机发送信息");
                        return;
                    }
                    ChatActivity.start(PatientDetailActivity.this, relation.getEsname(), null);
                }
                else
                {
                    showToast("代理登录不允许发消息");
                }

            }

            @Override
            public void onSendMessage(Relation relation)
            {

                // Shares request 200 with tag editing, so a successful return reloads the
                // relation.
                RelationModActivity.launch(getActivity(), relation, 200);

            }

            @Override
            public void onAddTag(Relation relation)
            {

                // Opens the book editor on a new book prefilled from this relation; request 207
                // reloads both the relation and its tags on success.
                BookEditActivity.startEdit(
                    PatientDetailActivity.this,
                    newEmptyBook(relation),
                    207);

            }

            @Override
            public void onVipChanged(Boolean isVip)
            {
                // Icon and toast change right away, before the new value goes to the presenter
                // with the current relationId.
                vipView.setImageResource(
                    isVip ? R.mipmap.relation_list_is_start_true : R.mipmap.relation_list_is_start_false);
                showToast(isVip ? "添加星标成功" : "取消星标成功");
                presenter.setVip(relationId, isVip);
            }

            @Override
            public void onTagClick(DentistRelationTag tag)
            {
                // Request 204 reloads the relation on success.
                TagDetailActivity.start(PatientDetailActivity.this, 204, tag);
            }

            @Override
            public void onFollowUp(Relation relation)
            {

                // Request 206 makes onActivityResult call presenter.deleteRelation with
                // relationId.
                FollowUpRelationActivity.start(
                    PatientDetailActivity.this,
                    206,
                    relationId,
                    relation.getNickname());

            }

            @Override
            public void onDeleteRelation(Relation relation)
            {
                //自由通话
                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.putExtra("patient", relation);
                intent.setClass(activity, FreeCallActivity.class);
                // Request 205 is not among the codes onActivityResult handles, so returning from
                // FreeCallActivity triggers no reload.
                activity.startActivityForResult(intent, 205);
            }

            @Override
            public void onBookAppointment(Relation relation)
            {
                // Same esname check as messaging: a patient with no chat identity gets a toast
                // instead of the dialog.
                if (TextUtils.isEmpty(relation.getEsname()))
                {
                    showToast(TextUtils.isEmpty(relation.getFixPhone())
                        ? "患者未绑定手机号或者微信，无法添加随访"
                        : "患者只绑定了座机,无法给座机添加随访");
                    return;
                }
                // The bottom dialog gets request code 206, the same code as the follow-up result
                // case.
                DialogUtils.showButtomAlertDialog(PatientDetailActivity.this, relation,206);

            }

            // Builds an unsaved book that holds only the current dentist's uid and the patient's
            // name, phone and relation id; every other field keeps its ThorBook default.
            private ThorBook newEmptyBook(Relation relation)
            {
                ThorBook thorBook = new ThorBook();
                thorBook.setDentistUid(AccountHelper.getInstance().getUid());
                thorBook.setPatientName(relation.getNickname());
                thorBook.setPatientTel(relation.getPatientTel());
                thorBook.setRelationId(relation.getId());
                return thorBook;
            }
        };

    @Override
    protected int getLayout()
    {
        return R.layout.activity_patient_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        avatarView = (ImageView) findViewById(R.id.avatarView);
        nameView = (TextView) findViewById(R.id.nameView);
        genderView = (ImageView) findViewById(R.id.genderView);
        ageView = (TextView) findViewById(R.id.ageView);
        vipView = (ImageView) findViewById(R.id.vipView);
        floatingBar = (RelativeLayout) findViewById(R.id.floating_bar);
        setTitle("患者详情");
        // The top-right button opens the cached more menu.
        showRightBtn(R.mipmap.dot_patient_detail, (v) ->
        {
            showMoreMenu(this);
        });
        showBackBtn();

        // Created before the id check, so presenter is non-null in onDestroy even when initView
        // finishes early.
        presenter = new PatientDetailPresenter(this);

        Intent intent = getIntent();
        relationId = intent.getLongExtra("RELATION_ID", DEFAULT_ID);
        long transferrelationId = intent.getLongExtra("TRANSFER_RELATION_ID", DEFAULT_ID);
        // With neither id above zero there is nothing to load: the activity finishes with
        // RESULT_OK and returns before the adapter is built.
        if (relationId <= 0 && transferrelationId <= 0)
        {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        adapter = new RelationDetailAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        adapter.setItemClickListener(this);
        adapter.setListener(bookListener);

        // Transfer path: with RELATION_ID missing (0) and TRANSFER_RELATION_ID 42, this calls
        // loadRelationForUser(42). A positive RELATION_ID instead calls loadRelation,
        // loadRelationTags and deleteRelation with that id.
        if (relationId < 1)
        {
            presenter.loadRelationForUser(transferrelationId);
        }
        else
        {
            presenter.loadRelation(relationId);
            presenter.loadRelationTags(relationId);
            presenter.deleteRelation(relationId);
        }
        // The loading indicator stays on until hideLoading is called.
        enableLoading(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled child screens change nothing; only RESULT_OK leads to a reload.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // Codes 200 and 204 reload the relation, 207 reloads the relation and its tags, and 206
        // calls deleteRelation; 205 and any other code do nothing.
        switch (requestCode)
        {
            case 204:
            case 200:
                presenter.loadRelation(relationId); // reload this patient information
                break;
            case 207:
                presenter.loadRelation(relationId);
                presenter.loadRelationTags(relationId);
                break;
            case 206:
                presenter.deleteRelation(relationId);
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Intents without RELATION_ID, including transfer intents, are ignored.
        if (intent.hasExtra("RELATION_ID"))
        {
            long curRelationId = intent.getLongExtra("RELATION_ID", 0L);
            // Same patient: the current instance stays and only its tags are refreshed.
            if (curRelationId == relationId)
            {
                presenter.loadRelationTags(relationId);
                super.onNewIntent(intent);
            }
            else
            {
                // create new activity instead of reuse of this!
                finish();
                // Different patient: this instance finishes and the intent is started again, so
                // the new id goes through initView.
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * Opens the screen by relation id; FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * Activity start it.
     */
    public static void start(Context context, long relationId)
    {
        Intent intent = new Intent();
        intent.putExtra("RELATION_ID", relationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PatientDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes only the transfer id, so initView takes the loadRelationForUser path.
     */
    public static void startForTransfer(Context context, long relationId)
    {
        Intent intent = new Intent();
        intent.putExtra("TRANSFER_RELATION_ID", relationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PatientDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the positive button archives the relation, using the current relationId.
     */
    final void showDeleteConfirm()
    {
        TipDialog.Builder.newInstance(getActivity())
            .setMessage("确定删除该患者？")
            .setPositiveButton("确定", v -> presenter.archiveRelation(relationId))
            .setNegativeButton("取消").show();
    }

    /**
     * Builds the popup on the first call and caches it on activity.moreDialog, so later calls
     * reuse the same views and listeners. The dialog sits at the top right, with a transparent
     * background and no dimming behind it.
     */
    static Dialog showMoreMenu(PatientDetailActivity activity)
    {
        if (activity.moreDialog == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View detailThis = inflater.inflate(R.layout.dialog_patient_detail, null);
            detailThis.findViewById(R.id.bpd_question).setOnClickListener(new RelationModClickListener(
                activity));
            detailThis.findViewById(R.id.bpd_emr).setOnClickListener(new DeleteClickListener(activity));
            activity.moreDialog = new Dialog(activity);
            activity.moreDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            activity.moreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            activity.moreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.moreDialog.setCanceledOnTouchOutside(true);
            activity.moreDialog.setCancelable(true);
            activity.moreDialog.setContentView(detailThis);
            WindowManager.LayoutParams wmlp = activity.moreDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
            // getDimension returns pixels as a float; the compound += narrows the offset to int,
            // so 19.5 px adds 19.
            wmlp.x += activity.getResources().getDimension(R.dimen.dp_19);
            wmlp.y += activity.getResources().getDimension(R.dimen.dp_136);
            activity.moreDialog.getWindow().setAttributes(wmlp);
        }
        activity.moreDialog.show();
        return activity.moreDialog;
    }

    /**
     * Turns off the indicator that initView switched on.
     */
    public void hideLoading()
    {
        enableLoading(false);
    }

    /**
     * Outside taps do not dismiss this dialog; its only button finishes the activity with
     * RESULT_OK.
     */
    public void showRelationRemoved()
    {
        TipDialog.Builder.newInstance(getActivity())
            .setCanceledOnTouchOutside(false)
            .setMessage("您与患者的关系已解除!")
            .setPositiveButton("确定",
                v ->
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            ).show();
    }

    /**
     * Replaces the adapter's rows and redraws them all.
     */
    public void showBooks(List<ThorBook> books)
    {
        adapter.setItems(books);
        adapter.notifyDataSetChanged();
    }

    public void showRelation(Relation relation)
    {
        // Later reloads, star changes and archiving use this id. This matters when the screen was
        // opened by transfer id and relationId started at zero or below.
        relationId = relation.getId();
        ViewUtils.safeBindText(nameView, relation.getNickname());
        // gender
        Integer gender = Optional.fromNullable(relation.getGender()).or(Relation.GENDER_UNDEFINE);
        if (gender == Relation.GENDER_MAN)
        {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.mipmap.relation_detail_gender_male);
        }
        else if (gender == Relation.GENDER_WOMAN)
        {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.mipmap.relation_detail_gender_female);
        }
        else
        {
            genderView.setVisibility(View.GONE);
        }
        // headimg
        ImageLoadHelper.loadCircleAvatar(avatarView, relation.getAvatar());
        // age
        if (relation.getAge() != null && relation.getAge() > 0)
        {
            ageView.setVisibility(View.VISIBLE);
            String age = String.format(Locale.getDefault(), "\t%d岁",
                relation.getAge());
            ageView.setText(age);
        }
        else
        {
            ageView.setVisibility(View.GONE);
        }
        // star
        Boolean vip = Optional.fromNullable(relation.getIsvip()).or(false);
        vipView.setImageResource(
            vip ? R.mipmap.relation_list_is_start_true : R.mipmap.relation_list_is_start_false);
        // A new listener is bound on each call, so the star toggles the relation object shown
        // last.
        vipView.setOnClickListener(new VipToggleListener(this, relation));

        adapter.setRelation(relation);
        adapter.notifyDataSetChanged();
    }

    public void showNoRelation()
    {
        // Same pattern as showRelationRemoved: outside taps don't dismiss it, and confirming
        // finishes with RESULT_OK.
        TipDialog.Builder.newInstance(getActivity()).setMessage("未与该患者建立关系!")
            .setCanceledOnTouchOutside(false)
            .setPositiveButton("确定", v -> {
                setResult(Activity.RESULT_OK);
                finish();})
            .show();
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Only ThorBook items open the editor; taps on any other item type are ignored.
        Object item = adapter.getTypedItem(position);
        if (!(item instanceof ThorBook))
        {
            return;
        }
        ThorBook thorBook = (ThorBook) item;
        Relation relation = adapter.getRelation();
        // Attaches the loaded relation when there is one; request 207 reloads the relation and its
        // tags on success.
        if (relation != null)
        {
            thorBook.setRelation(relation);
        }
        BookEditActivity.startEdit(this, thorBook, 207);
    }

    /**
     * Passes the tag id to the adapter's setRelationCount and redraws.
     */
    public void refreshBookTags(Long tagId)
    {
        adapter.setRelationCount(tagId);
        adapter.notifyDataSetChanged();
    }

}
