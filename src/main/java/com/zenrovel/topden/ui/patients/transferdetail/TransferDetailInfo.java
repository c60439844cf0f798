/*
 * Pairs the transfer relation, shown as the adapter's header, with its bookings, shown as rows;
 * the activity accepts a null relation.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.data.bean.TransferRelation;

import java.util.List;

public class TransferDetailInfo {
    public TransferRelation   transferRelation;
    public List<TransferBook> bookList;

    public TransferDetailInfo(TransferRelation transferRelation, List<TransferBook> bookList) {
        this.transferRelation = transferRelation;
        this.bookList = bookList;
    }
}
