/*
 * Shares one instance that forwards every user operation to DentistDataSourceImpl with no caching.
 * This covers lookups by id, key, phone, dentist or clinic, as well as saves, updates and deletes.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.remote.DentistDataSourceImpl;
import com.zenrovel.topden.data.repository.topic.UserSource;

import java.util.List;

import rx.Observable;

public class UserRepository implements UserSource {

    private static volatile UserRepository instance;

    /**
     * Declared as UserSource, so the delegate can be swapped without changes for callers.
     */
    private final UserSource delegate;

    private UserRepository() {
        delegate = new DentistDataSourceImpl();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once.
     */
    public static UserRepository getInstance() {
        if (UserRepository.instance == null) {
            synchronized (UserRepository.class) {
                if (UserRepository.instance == null) {
                    UserRepository.instance = new UserRepository();
                }
            }
        }
        return UserRepository.instance;
    }

    @Override
    public Observable<List<User>> listUsersByIds(Long accountId, List<String> userIds) {
        return delegate.listUsersByIds(accountId, userIds);
    }

    @Override
    public Observable<User> getUser(Long userId) {
        return delegate.getUser(userId);
    }

    @Override
    public Observable<User> saveUser(User user) {
        return delegate.saveUser(user);
    }

    @Override
    public Observable<List<User>> listUsersByDentist(Long relationFetchMode, Long dentistId) {
        return delegate.listUsersByDentist(relationFetchMode, dentistId);
    }

    @Override
    public Observable<User> getUserByKey(Long dentistId, String userKey) {
        return delegate.getUserByKey(dentistId, userKey);
    }

    @Override
    public Observable<List<User>> listUsersForClinic(Long clinicId, Long dentistId) {
        return delegate.listUsersForClinic(clinicId, dentistId);
    }

    @Override
    public Observable<User> updateUser(User user) {
        return delegate.updateUser(user);
    }

    @Override
    public Observable<User> deleteUser(User user) {
        return delegate.deleteUser(user);
    }

    @Override
    public Observable<User> getUserByPhone(String mobile) {
        return delegate.getUserByPhone(mobile);
    }
}
