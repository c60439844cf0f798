/*
 * Process-wide singleton that forwards each exhort operation to a single ExhortRemote and returns
 * that remote's Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.remote.ExhortRemote;

import java.util.List;

import rx.Observable;

public class ThorDentistExhortRepository {
    /**
     * volatile makes the instance written inside the lock visible, fully built, to threads reading
     * it in the unsynchronised first check.
     */
    private static volatile ThorDentistExhortRepository instance = null;

    private final ExhortRemote store = new ExhortRemote();

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private ThorDentistExhortRepository(){
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ThorDentistExhortRepository getInstance(){
        if(instance == null){
            synchronized(ThorDentistExhortRepository.class){
                if(instance == null){
                    instance = new ThorDentistExhortRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 鼓励好友
     * @param exhort, 包含鼓励的内容
     */
    public Observable<ThorDentistExhort> saveExhort(ThorDentistExhort exhort){
        return store.addExhort(exhort);
    }

    /**
     * 获取用户未读鼓励数量
     * @param userId, 当前用户ID
     */
    public Observable<Long> countExhorts(Long userId){
        return store.deleteExhort(userId);
    }

    /**
     * 用户手动或定期设为鼓励已读
     * @param exhort, 包含设为已读的ID
     */
    public Observable<ThorDentistExhort> updateExhort(ThorDentistExhort exhort){
        return store.updateExhort(exhort);
    }

    /**
     * 医生获取个人鼓励列表
     * @param userId, 当前登录用户ID
     */
    public Observable<List<ThorDentistExhort>> listExhortsByDentist(Long userId){
        return store.listByDentist(userId);
    }

    /**
     * 加载用户所有鼓励记录
     */
    public Observable<List<ThorDentistExhort>> listExhortsForUser(Long userId){
        return store.listByParent(userId);
    }

    public Observable<List<ThorDentistExhort>> listAllExhorts() {
        return store.listRoots();
    }
}
