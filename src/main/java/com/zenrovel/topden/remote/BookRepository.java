/*
 * Implements BookSource against the remote book model: book queries, counts and grouped counts,
 * plus add and modify calls that send a book as a field map. Each public method returns an
 * Observable whose work sits inside Observable.create, so no request is sent before subscription
 * and each subscription sends a new one. The query-style methods pass their result to
 * RxUtils.subscriberResult. The add and modify methods check the status themselves and emit either
 * data or an RxException. bookQueryFields and toBookFieldMap are shared helpers, and
 * bookQueryFields also serves BookByRelationOnSubscribe.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupFunc;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.book.dto.BookConditionField;
import com.zenrovel.thor.api.book.dto.BookTypeField;
import com.zenrovel.thor.api.clinic.dto.ClinicTypeField;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.thor.api.patientRemark.dto.PatientRemarkTypeField;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.thor.api.transferBook.dto.TransferBookTypeField;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.ThorBookCount;
import com.zenrovel.topden.data.bean.ThorRelationBookCount;
import com.zenrovel.topden.data.repository.topic.BookSource;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.GroupApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class BookRepository implements BookSource {

    /**
     * Field list shared by listBooks and BookByRelationOnSubscribe, so both return books of the
     * same shape. Each AppUtils.addNestedFields call takes the current list, a field name and that field's sub-fields,
     * and its result replaces the list.
     */
    static String[] bookQueryFields(BookRepository repository){
        // These are the flat top-level fields; the nested patient remark, relation, clinic and
        // transfer-book fields are added to this list below.
        String[] bookFields = {BookTypeField.offset.name(), BookTypeField.bookDate.name(), BookTypeField.bookTime.name(), BookTypeField.clinicId.name(), BookTypeField.bookId.name(), BookTypeField.relationId.name(), BookTypeField.dentistUid.name(), BookTypeField.patientTel.name(), BookTypeField.patientName.name(), BookTypeField.refType.name(), BookTypeField.refName.name(), BookTypeField.toothNumType.name(), BookTypeField.cancel.name(), BookTypeField.status.name(), BookTypeField.toothNums.name(), BookTypeField.diagnosticType.name(), BookTypeField.bookTagDict.name(), BookTypeField.bookTags.name()};
        String[] pmRemark = {PatientRemarkTypeField.id.name(), PatientRemarkTypeField.remarkText.name(), PatientRemarkTypeField.remarkImgs.name()};
        bookFields = AppUtils.addNestedFields(bookFields, BookTypeField.patientRemark.name(), pmRemark);

        String[] relationFields = {RelationTypeField.esname.name(), RelationTypeField.id.name(), RelationTypeField.openid.name(), RelationTypeField.nickname.name(), RelationTypeField.avatar.name(), RelationTypeField.isvip.name(), RelationTypeField.patientTel.name(),RelationTypeField.patientPinyin.name(),RelationTypeField.dentistRelationTags.name()};
        bookFields = AppUtils.addNestedFields(bookFields, BookTypeField.relation.name(), relationFields);

        String[] clinicFields = {ClinicTypeField.clinicId.name(), ClinicTypeField.name.name()};
        bookFields = AppUtils.addNestedFields(bookFields,BookTypeField.clinic.name(), clinicFields);

        // The transfer-book list is built from the inside out. The origin dentist's uid and
        // realname are nested into it first, then the result is nested into the book list, which
        // gives two levels.
        String[] transferBookFields = {TransferBookTypeField.originDentistId.name()};
        String[] dentistFields = {DentistTypeField.uid.name(),DentistTypeField.realname.name()};
        transferBookFields = AppUtils.addNestedFields(transferBookFields,TransferBookTypeField.originDentist.name(), dentistFields);

        bookFields = AppUtils.addNestedFields(bookFields,BookTypeField.transferBook.name(), transferBookFields);

        return bookFields;
    }


    /**
     * Groups one dentist's books in the date range by bookDate and counts bookIds in each group,
     * parsed through BookCountListTypeRef into ThorBookCount items. The ISNULL condition leaves
     * out books that have a transferBookId set. Both dates go straight into a BETWEEN condition.
     */
    @Override
    public Observable<List<ThorBookCount>> listBookCounts(final Long dentistUid, final String startDate, final String endDate) {
        return Observable.create(new Observable.OnSubscribe<List<ThorBookCount>>() {
            @Override
            public void call(Subscriber<? super List<ThorBookCount>> subscriber) {
                GroupByRequest request = new GroupByRequest();
                request.addCondition(ConditionFunc.EQ, BookConditionField.dentistUid, dentistUid);
                request.addCondition(ConditionFunc.BETWEEN, BookConditionField.bookDate, startDate, endDate);
                request.addCondition(ConditionFunc.ISNULL, BookConditionField.transferBookId, 0);
                request.addGroupByField(BookTypeField.bookDate.name());
                request.addGroupFunc(GroupFunc.COUNT, BookTypeField.bookId.name());
                RxUtils.subscriberResult(subscriber, new GroupApi.Builder().setRequest(request).setType(new BookCountListTypeRef(this)).execute(ModelType.book));
            }
        });
    }

    /**
     * Groups all of one dentist's books by relationId, with a bookId count per group and no date,
     * status or transfer condition.
     */
    @Override
    public Observable<List<ThorRelationBookCount>> listRelationBookCounts(final Long dentistUid) {
        return Observable.create(new Observable.OnSubscribe<List<ThorRelationBookCount>>() {

            @Override
            public void call(Subscriber<? super List<ThorRelationBookCount>> subscriber) {
                GroupByRequest request = new GroupByRequest();
                request.addCondition(ConditionFunc.EQ, BookConditionField.dentistUid, dentistUid);
                request.addGroupByField(BookTypeField.relationId.name());
                request.addGroupFunc(GroupFunc.COUNT, BookTypeField.bookId.name());
                RxUtils.subscriberResult(subscriber, new GroupApi.Builder().setRequest(request).setType(new RelationBookCountListTypeRef(this)).execute(ModelType.book));
            }
        });

    }

    /**
     * Fetches one dentist's books in the date range using the shared field list from
     * bookQueryFields. It leaves out transferred books (transferBookId set) and any book whose
     * status is at or above BOOK_CANCEL_STATUS.
     */
    @Override
    public Observable<List<ThorBook>> listBooks(final Long dentistUid, final String startDate, final String endDate) {
        return Observable.create(new Observable.OnSubscribe<List<ThorBook>>() {
            @Override
            public void call(Subscriber<? super List<ThorBook>> subscriber) {
                QueryRequest request = new QueryRequest();
                request.addCondition(ConditionFunc.EQ, BookConditionField.dentistUid, dentistUid);
                request.addCondition(ConditionFunc.BETWEEN, BookConditionField.bookDate, startDate, endDate);
                request.addCondition(ConditionFunc.ISNULL, BookConditionField.transferBookId, 0);
                request.addCondition(ConditionFunc.LT, BookConditionField.status, ThorBook.BOOK_CANCEL_STATUS);
                // Same date, time and id keys as BookByRelationOnSubscribe, but the flag is false
                // here where that class passes true.
                request.addOrderBy(BookTypeField.bookDate.name(), false);
                request.addOrderBy(BookTypeField.bookTime.name(), false);
                request.addOrderBy(BookTypeField.bookId.name(), false);
                request.setFields(bookQueryFields(BookRepository.this));

                RxUtils.subscriberResult(subscriber, new QueryApi.Builder().setRequest(request).setType(new ThorBookListTypeReference(this)).execute(ModelType.book));
            }
        });
    }

    /**
     * Turns a ThorBook into the field map that the add and modify requests send, and returns null
     * for a null book. Every listed field is put even when its getter returns null, because
     * HashMap holds null values. The key set is therefore the same for every book except for the
     * relation pair.
     */
    public static Map<BookTypeField, Object> toBookFieldMap(ThorBook book){
        if (book == null){
            return null;
        }

        Map<BookTypeField, Object> fieldTypeObjectMap = new HashMap<>();

        fieldTypeObjectMap.put(BookTypeField.bookId, book.getBookId());
        fieldTypeObjectMap.put(BookTypeField.dentistUid, book.getDentistUid());
        fieldTypeObjectMap.put(BookTypeField.patientTel, book.getPatientTel());
        fieldTypeObjectMap.put(BookTypeField.patientName, book.getPatientName());
        fieldTypeObjectMap.put(BookTypeField.refName, book.getRefName());
        fieldTypeObjectMap.put(BookTypeField.refType, book.getRefType());
        fieldTypeObjectMap.put(BookTypeField.bookTags,book.getBookTags());
        fieldTypeObjectMap.put(BookTypeField.cancelreason, book.getCancelReason());
        fieldTypeObjectMap.put(BookTypeField.clinicId, book.getClinicId());
        fieldTypeObjectMap.put(BookTypeField.cancel, book.getCancel());
        fieldTypeObjectMap.put(BookTypeField.sendToPatient,book.getSendToPatient());
        fieldTypeObjectMap.put(BookTypeField.sendToDoctor,book.getSendToDoctor());
        fieldTypeObjectMap.put(BookTypeField.modReason, book.getModReason());
        fieldTypeObjectMap.put(BookTypeField.toothNumType,book.getToothNumType());
        fieldTypeObjectMap.put(BookTypeField.toothNums,book.getToothNums());
        fieldTypeObjectMap.put(BookTypeField.bookDate, book.getBookDate());
        fieldTypeObjectMap.put(BookTypeField.bookTime,book.getBookTime());
        fieldTypeObjectMap.put(BookTypeField.offset,book.getOffset());
        fieldTypeObjectMap.put(BookTypeField.canMultiBook, book.getCanMultiBook());
        fieldTypeObjectMap.put(BookTypeField.diagnosticType, book.getDiagnosticType());
        fieldTypeObjectMap.put(BookTypeField.status, book.getStatus());
        // Exactly one of relationId and relation is put. A book with relationId 7 sends only
        // relationId 7, while a book with no relationId sends the nested map that
        // RelationModel.toFieldMap builds from its relation object.
        if (book.getRelationId() != null){
            fieldTypeObjectMap.put(BookTypeField.relationId, book.getRelationId());
        }else {
            fieldTypeObjectMap.put(BookTypeField.relation, RelationModel.toFieldMap(book.getRelation()));
        }

        fieldTypeObjectMap.put(BookTypeField.patientRemark, book.getPatientRemark());
        return fieldTypeObjectMap;
    }

    /**
     * Sends a modify request for the book with id getBookId, carrying every field from
     * toBookFieldMap, and emits the returned map keyed by Long. The ModResult cast is unchecked
     * and relies on execute returning that type for a ModApi builder.
     */
    @Override
    public Observable<Map<Long, ThorBook>> queryBookMap(final ThorBook book) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, ThorBook>>() {
            @Override
            public void call(Subscriber<? super Map<Long, ThorBook>> subscriber) {
                ModRequest modRequest = new ModRequest();
                modRequest.setId(book.getBookId());
                modRequest.setFields(toBookFieldMap(book));
                ModApi.Builder builder = new ModApi.Builder();
                ModResult<Map<Long, ThorBook>> result = (ModResult<Map<Long, ThorBook>>) builder.addRequest(modRequest).setType(new BookMapTypeRefC(this)).execute(ModelType.book);

                // Data and completion are emitted for status 200, and an error for any other
                // status.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });
    }

    /**
     * Sends the same modify request as queryBookMap, with the same status handling. It differs
     * only in parsing the response through BookMapTypeRefB instead of BookMapTypeRefC.
     */
    @Override
    public Observable<Map<Long,ThorBook>> queryParentBookMap(final ThorBook book) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, ThorBook>>() {
            @Override
            public void call(Subscriber<? super Map<Long, ThorBook>> subscriber) {
                ModRequest modRequest = new ModRequest();
                modRequest.setId(book.getBookId());
                modRequest.setFields(toBookFieldMap(book));
                ModApi.Builder builder = new ModApi.Builder();
                ModResult<Map<Long, ThorBook>> result = (ModResult<Map<Long, ThorBook>>) builder.addRequest(modRequest).setType(new BookMapTypeRefB(this)).execute(ModelType.book);

                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });
    }

    /**
     * Sends an add request built by toBookFieldMap and emits one ThorBook, the first value in the
     * returned map.
     */
    @Override
    public Observable<ThorBook> queryBook(final ThorBook book) {
        return Observable.create(new Observable.OnSubscribe<ThorBook>() {
            @Override
            public void call(Subscriber<? super ThorBook> subscriber) {
                // A null book throws NullPointerException inside call, before any request is
                // built.
                Objects.requireNonNull(book, "没添加任何信息");
                AddApi.Builder builder = new AddApi.Builder();
                builder.setType(new BookMapTypeRef(this));
                AddRequest addRequest = new AddRequest();
                addRequest.setFields(toBookFieldMap(book));
                builder.addRequest(addRequest);
                AddResult<Map<Long, ThorBook>> result = (AddResult<Map<Long, ThorBook>>) builder.execute(ModelType.book);

                if (result.getStatus() == Result.API_STATUS_OK) {
                    Map<Long, ThorBook> booksMap = result.getData();
                    // Takes whatever value the map's iterator yields first. It expects a non-null
                    // map with at least one entry, since next() on an empty map throws
                    // NoSuchElementException.
                    subscriber.onNext(booksMap.values().iterator().next());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });

    }

    /**
     * Delegates to BookCountOnSubscribe, which adds a date condition only for a non-empty start or
     * end date.
     */
    @Override
    public Observable<Long> countBooks(final Long dentistId, final String startDate, final String endDate){
        return Observable.create(new BookCountOnSubscribe(this, dentistId, startDate, endDate));
    }

    /**
     * The argument is used as a relation id. BookByRelationOnSubscribe filters on relationId and,
     * with activeOnly true, keeps books below BOOK_DEL_STATUS, ordered by date, time and id.
     */
    @Override
    public Observable<List<ThorBook>> listBooksByDentist(Long relationId) {
        return Observable.create(new BookByRelationOnSubscribe(this, relationId, true));
    }

    @Override
    public Observable<Long> countBooksByDentist(long dentistId) {
        // Boxed because BookCountOnSubscribe takes a Long. With both dates null no date condition
        // is added, so all of the dentist's books are counted.
        Long boxedDentistId = dentistId;
        return Observable.create(new BookCountOnSubscribe(this, boxedDentistId, null,null));
    }
}
