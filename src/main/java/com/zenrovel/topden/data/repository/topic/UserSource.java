/*
 * Declares RxJava user access by id, key string, phone, dentist or clinic, plus save, update and
 * delete calls that each emit a User.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.User;

import java.util.List;

import rx.Observable;

public interface UserSource {

    Observable<List<User>> listUsersByIds(Long currentClinicId, List<String> userIds);

    Observable<User> getUser(Long userId);

    Observable<User> saveUser(User user);

    Observable<List<User>> listUsersByDentist(Long clinicId, Long dentistId);

    Observable<User> getUserByKey(Long clinicId, String userId);

    Observable<List<User>> listUsersForClinic(Long clinicId, Long lastUserId);

    Observable<User> updateUser(User user);

    Observable<User> deleteUser(User user);

    Observable<User> getUserByPhone(String phone);
}
