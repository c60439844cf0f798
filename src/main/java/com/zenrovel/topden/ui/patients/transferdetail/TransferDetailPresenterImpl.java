package com.zenrovel.topden.ui.patients.transferdetail;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.repository.PreMergeRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.repository.TransferBookRepository;
import com.zenrovel.topden.repository.TransferRelationRepository;
import com.zenrovel.topden.remote.PreMergeRemoteDataSource;
import com.zenrovel.topden.remote.TransferBookRemoteSource;
import com.zenrovel.topden.data.bean.PreMerge;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 转诊详情
 */
public class TransferDetailPresenterImpl implements TransferDetailPresenter {
    private final TransferBookRepository patientRepo;
    private final TransferRelationRepository transferRepo;
    private final BookTagRepository bookTagRepo;
    private final RelationRepository relationRepo;
    private final PreMergeRepository conflictRepo;

    private final TransferDetailView view;
    /**
     * Every request started here is added to this composite so that unsubscribe() can cancel all
     * of them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * Every method casts the view to TransferDetailActivity, so only that activity can be passed
     * in.
     */
    public TransferDetailPresenterImpl(TransferDetailView view) {
        this.view = view;
        this.patientRepo = TransferBookRepository.getInstance(TransferBookRemoteSource.getInstance());
        this.transferRepo = new TransferRelationRepository();
        this.bookTagRepo = new BookTagRepository();
        this.relationRepo = RelationRepository.getInstance();
        this.conflictRepo = PreMergeRepository.getInstance(PreMergeRemoteDataSource.getInstance());
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Combines the transfer relation and the patient's transfer books into one TransferDetailInfo,
     * then hands it to loadBookHeaders.
     */
    public void loadDetail(final Long patientId, final Long dentistId) {
        ((TransferDetailActivity) this.view).showLoading("正在加载中...");
        // zip waits for one emission from each source. An error from either source goes to
        // onError, and a source that completes without emitting means onNext never runs.
        subscriptions.add(Observable.zip(
                this.transferRepo.deleteTransfer(patientId, dentistId),
                this.patientRepo.loadTransferBooks(patientId),
                new Func2<TransferRelation, List<TransferBook>, TransferDetailInfo>() {
                    @Override
                    public TransferDetailInfo call(
                            TransferRelation transferRelation,
                            List<TransferBook> transferBookList) {
                        return new TransferDetailInfo(transferRelation, transferBookList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so this cast relies on the zip function always
                        // returning a TransferDetailInfo.
                        TransferDetailInfo info = (TransferDetailInfo) o;
                        // Headers are built in a second step because the tag ids are only known
                        // once the books have loaded.
                        loadBookHeaders(info);
                    }
                })
        );
    }

    public void unsubscribe() {
        // clear() cancels the current requests but leaves the composite usable, so this presenter
        // can start new requests afterwards.
        subscriptions.clear();
    }

    /**
     * Sets a header on each book, such as "初诊 - parent - child", from the first tag of that book,
     * then shows the detail.
     */
    public void loadBookHeaders(final TransferDetailInfo info) {
        ((TransferDetailActivity) this.view).showLoading("正在加载中...");
        if (info == null) {
            return;
        }

        // With no books there is nothing to label, so the detail is shown without a tag lookup.
        if (info.bookList == null || info.bookList.size() < 1) {
            ((TransferDetailActivity) this.view).hideLoading();
            ((TransferDetailActivity) this.view).showTransferDetail(info);
            return;
        }

        // Only the first tag of each book is used, and the list may hold the same id more than
        // once.
        LinkedList<Long> bookTagIds = new LinkedList<>();
        for (TransferBook book : info.bookList) {
            Long[] tags = book.getBookTags();
            if (tags != null && tags.length > 0) {
                bookTagIds.add(tags[0]);
            }
        }

        // None of the books has a tag, so the lookup is skipped.
        if (bookTagIds.isEmpty()) {
            ((TransferDetailActivity) this.view).hideLoading();
            ((TransferDetailActivity) this.view).showTransferDetail(info);
            return;
        }

        // The already loaded info is wrapped in an observable so it can be zipped with the tag
        // map. The combining function runs once, after the map arrives.
        Subscription subscription = Observable.zip(
                Observable.create(new Observable.OnSubscribe<TransferDetailInfo>() {
                    @Override
                    public void call(Subscriber<? super TransferDetailInfo> subscriber) {
                        subscriber.onNext(info);
                        subscriber.onCompleted();
                    }
                }),
                this.bookTagRepo.mapBookTagsById(bookTagIds),
                new Func2<TransferDetailInfo, Map<Long, BookTag>, TransferDetailInfo>() {
                    @Override
                    public TransferDetailInfo call(TransferDetailInfo info, Map<Long, BookTag> bookTagMap) {
                        // A book without tags gets only the visit type. A tag missing from the map
                        // falls back to the first entry of getBookTagDict().
                        for (TransferBook book : info.bookList) {
                            // A diagnostic type of 2 gives 复诊. Any other value, including null
                            // (read as 0), gives 初诊.
                            String sb = Optional.fromNullable(book.getDiagnosticType()).or(0) == TransferBook.DIAGNOSTIC_TYPE_AGAIN
                                    ? "复诊" : "初诊";

                            Long[] tags = book.getBookTags();
                            if (tags != null && tags.length > 0) {
                                BookTag bookTag = bookTagMap.get(tags[0]);
                                if (bookTag != null) {
                                    // With a parent tag the header reads "复诊 - parent - child".
                                    // Without one it reads "复诊 - child".
                                    if (bookTag.getParentBookTag() != null) {
                                        sb += " - ";
                                        sb += bookTag.getParentBookTag().getTagname();
                                        sb += " - ";
                                        sb += bookTag.getTagname();
                                    } else {
                                        sb += " - ";
                                        sb += bookTag.getTagname();
                                    }

                                } else {
                                    sb += " - ";
                                    sb += book.getBookTagDict()[0];
                                }
                            }

                            book.setBookTagHeader(sb);
                        }
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        TransferDetailInfo info = (TransferDetailInfo) o;
                        ((TransferDetailActivity) view).hideLoading();
                        ((TransferDetailActivity) view).showTransferDetail(info);
                    }
                });
        // This is added to the same composite so that unsubscribe() also cancels the tag lookup.
        this.subscriptions.add(subscription);
    }

    /**
     * Asks for the pre-merge record of this patient and dentist to find out whether there is a
     * conflicting relation.
     */
    public void checkConflict(Long patientId, Long dentistId) {
        ((TransferDetailActivity) this.view).showLoading("正在提交中...");
        subscriptions.add(conflictRepo.fetchPreMerge(patientId, dentistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        PreMerge preMerge = (PreMerge) o;
                        ((TransferDetailActivity) view).hideLoading();
                        // A null result or a null conflict relation both count as no conflict.
                        if (preMerge != null && preMerge.getConflictRelation() != null) {
                            ((TransferDetailActivity) view).showUpdateRelationDialog(preMerge.getConflictRelation());
                        } else {
                            ((TransferDetailActivity) view).refreshDetail();
                        }
                    }
                })
        );
    }

    /**
     * 重新获取关系后，按操作类型通知界面
     */
    public void doTransfer(final int action,
                           final Long patientId,
                           Long dentistId,
                           final TransferRelation transferRelation,
                           final Boolean isOriginDentist) {

        ((TransferDetailActivity) this.view).showLoading("正在提交中...");
        // The relation is fetched and cached before the view is notified.
        this.subscriptions.add(relationRepo.fetchRelationAndCache(patientId, dentistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        Relation relation = (Relation) o;
                        // This posts the Relation class name on every emission, whatever the
                        // action, so listeners for that name are told before the view callback
                        // runs.
                        RxBus.get().post(Relation.class.getName());

                        // Action 260 always ends in showAcceptSuccessDialog. Action 261 chooses by
                        // isOriginDentist. Any other value only posts the bus event.
                        switch (action) {
                            case 260:
                                ((TransferDetailActivity) view).showAcceptSuccessDialog(transferRelation);
                                break;
                            case 261:
                                // isOriginDentist is unboxed here, so it must be non-null whenever
                                // the action is 261. acceptRelation passes null only together with
                                // 260.
                                if (isOriginDentist) {
                                    ((TransferDetailActivity) view).showAlreadyAddedDialog(transferRelation);
                                } else {
                                    ((TransferDetailActivity) view).showAcceptSuccessDialog(transferRelation);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }));
    }

    /**
     * Loads the transfer, then runs doTransfer with action 260, passing the loaded relation id in
     * the dentist id position.
     */
    public void acceptRelation(final Long patientId, Long dentistId) {
        ((TransferDetailActivity) this.view).showLoading("");
        this.subscriptions.add(this.transferRepo.loadTransfer(patientId, dentistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        TransferRelation transferRelation = (TransferRelation) o;
                        doTransfer(260,
                                patientId, transferRelation.getRelationId(), transferRelation, null);
                    }
                }));
    }

    /**
     * Loads the transfer relations for transferId, then runs doTransfer with action 261 so that
     * isOriginDentist picks the callback.
     */
    public void confirmTransfer(final String transferId,
                                final Long patientId,
                                Long dentistId,
                                final boolean isOriginDentist) {
        ((TransferDetailActivity) this.view).showLoading("正在提交中...");
        this.subscriptions.add(this.transferRepo.loadTransferRelations(transferId, patientId, dentistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((TransferDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TransferDetailActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        TransferRelation transferRelation = (TransferRelation) o;
                        ((TransferDetailActivity) view).hideLoading();
                        // isOriginDentist is a primitive on this path, so the unboxing in
                        // doTransfer never sees null.
                        doTransfer(261,
                                patientId, transferRelation.getRelationId(), transferRelation, isOriginDentist);
                    }
                }));
    }
}
