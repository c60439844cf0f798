/*
 * Captures List<TransferBook> for fastjson; queryTransferBooks parses its query result with it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.TransferBook;

import java.util.List;

    class TransferBookListType extends TypeReference<List<TransferBook>> {
  }
