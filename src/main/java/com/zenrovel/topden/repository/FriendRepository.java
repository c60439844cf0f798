/*
 * Loads a dentist's friends together with their user details. It reads from the server until
 * AccountConfig marks the friend list as queried, and from local storage after that. In the local
 * path, each friend found locally gets its User from the user cache. Only ids with no local friend
 * row are fetched from the server and joined with the local ones. saveFriends is the shared write
 * step: it drops friends without user details, fills in normalized pinyin, and writes users and
 * friend rows to their local stores.
 */
package com.zenrovel.topden.repository;

import androidx.core.app.AppUtils;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.local.DentistFriendLocalSource;
import com.zenrovel.topden.repository.local.UserLocalSource;
import com.zenrovel.topden.remote.DentistFriendRemoteDataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FriendRepository {

  private final DentistFriendLocalSource localSource;
  private DentistFriendRemoteDataSource remoteSource;
  private final UserLocalSource friendCache;

  public FriendRepository() {
    localSource = new DentistFriendLocalSource();
    remoteSource = new DentistFriendRemoteDataSource();
    friendCache = new UserLocalSource();
  }

  public Observable<List<DentistFriend>> getFriends(final Long dentistId, final Long... ids) {
    boolean queried = AccountConfig.getInstance().getQueryStatus(AccountConfig.NetType.dentistFriend);
    if (!queried) {
      // Remote results are saved with merge, so existing local friends stay beside the new rows.
      return remoteSource.getDentistFriends(dentistId, ids)
          .doOnNext(new Action1<List<DentistFriend>>() {
            @Override
            public void call(List<DentistFriend> dentistFriends) {
              saveFriends(dentistFriends, true);
            }
          });
    } else {
      return localSource.queryFriends(ids)
          .flatMap(new Func1<List<DentistFriend>, Observable<List<DentistFriend>>>() {
            @Override
            public Observable<List<DentistFriend>> call(List<DentistFriend> dentistFriends) {
              List<User> friendUsers = friendCache.listUsersByFriendIds(ids);
              HashMap<Long, User> friendMap = new HashMap<>();
              for (User friendUser : friendUsers) {
                friendMap.put(friendUser.getUid(), friendUser);
              }
              // Starts with every requested id and removes each one found locally. For example,
              // ids 1, 2 and 3 with local rows for 1 and 3 leave only 2 to fetch. A friend whose
              // User is missing from the cache still counts as found and keeps a null user.
              LinkedList<Long> noDetailIds = new LinkedList<>(Arrays.asList(ids));
              for (DentistFriend dentistFriend : dentistFriends) {
                Long friendId = dentistFriend.getDentistFriendId();
                User friendUser = friendMap.get(friendId);
                dentistFriend.setDentistFriend(friendUser);
                noDetailIds.remove(friendId);
              }
              Observable<List<DentistFriend>> ob;
              // When nothing is missing, no network request is made.
              if (noDetailIds.size() == 0) {
                ob = Observable.create(new DentistFriendListOnSubscribe(dentistFriends));
              } else {
                Long[] newIds = new Long[noDetailIds.size()];
                noDetailIds.toArray(newIds);
                // Only the missing ids are fetched; AppendListFunc saves them to the local store
                // before appending the local rows.
                ob = remoteSource.getDentistFriends(dentistId, newIds)
                    .map(new AppendListFunc(FriendRepository.this, dentistFriends));
              }
              return ob;
            }
          });
    }
  }

  /**
   * Removes friends with no user from the given list itself, so the list must support removal and
   * callers see it shortened. Pinyin comes from the real name when it is absent; otherwise the
   * existing value is normalized. merge chooses saveFriends, which adds to the stored friends,
   * over replaceFriends.
   */
  void saveFriends(List<DentistFriend> dentistFriends, boolean merge) {
    LinkedList<User> friends = new LinkedList<>();
    for (Iterator<DentistFriend> it = dentistFriends.iterator(); it.hasNext(); ) {
      DentistFriend dentistFriend = it.next();
      User dentistFriendUser = dentistFriend.getDentistFriend();
      if (dentistFriendUser == null) {
        //过滤出空
        it.remove();
        continue;
      }
      dentistFriendUser
          .setPinyin(dentistFriendUser.getPinyin() == null ? AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(dentistFriendUser.getRealname())) : AppUtils.normalizePinyin(dentistFriendUser.getPinyin())
          );
      friends.add(dentistFriendUser);
    }
    User[] usersArray = new User[friends.size()];
    friends.toArray(usersArray);
    friendCache.saveUsers(usersArray);
    DentistFriend[] dentistFriendsArray = new DentistFriend[dentistFriends.size()];
    dentistFriends.toArray(dentistFriendsArray);
    if (merge) {
      localSource.saveFriends(dentistFriendsArray);
    } else {
      localSource.replaceFriends(dentistFriendsArray);
    }
  }

  /**
   * Always asks the server; no local count is used.
   */
  public Observable<Long> getFriendCount(Long dentistId) {
    return remoteSource.countDentistFriends(dentistId);
  }


}
