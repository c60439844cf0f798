/*
 * Captures List<ThorDentistInvite> so fastjson decodes the invite query payload used by
 * DentistInviteRemoteDataSource.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorDentistInvite;

import java.util.List;

class ThorDentistInviteListType extends TypeReference<List<ThorDentistInvite>> {

    ThorDentistInviteListType(Object owner) {
    }
}
