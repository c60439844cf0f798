/*
 * Declares one RxJava lookup of dentist invites for a patient id.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.ThorDentistInvite;

import java.util.List;

import rx.Observable;

public interface InviteSource {

    Observable<List<ThorDentistInvite>> listInvites(Long patientId);

}
