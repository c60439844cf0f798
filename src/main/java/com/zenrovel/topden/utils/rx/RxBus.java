package com.zenrovel.topden.utils.rx;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * An event bus keyed by tag (a class name or a channel string). Every register makes its own
 * subject for the tag; a post reaches all subjects of the tag, and subscribers get the event on
 * the main thread. The observable returned by register is the key for unregister.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final ConcurrentMap<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag, EventSubscriber<T> subscriber) {
        List<Subject> tagSubjects = subjects.get(tag);
        if (tagSubjects == null) {
            subjects.putIfAbsent(tag, new CopyOnWriteArrayList<Subject>());
            tagSubjects = subjects.get(tag);
        }
        // Serialized, since posts come from the main thread and from worker threads alike.
        Subject<T, T> subject = PublishSubject.<T>create().toSerialized();
        tagSubjects.add(subject);
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return subject;
    }

    /**
     * Drops the subject that register returned for this tag and ends its subscriber. A null
     * observable (nothing registered yet) is ignored.
     */
    public void unregister(Object tag, Observable<?> observable) {
        if (observable == null) {
            return;
        }
        List<Subject> tagSubjects = subjects.get(tag);
        if (tagSubjects != null) {
            tagSubjects.remove(observable);
        }
        if (observable instanceof Subject) {
            ((Subject) observable).onCompleted();
        }
    }

    /**
     * A post with only a tag announces a change: listeners still get an Event, with status 1 (the
     * reload status that relation listeners act on).
     */
    public void post(Object tag) {
        Event event = new Event();
        event.status = 1;
        post(tag, event);
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object event) {
        List<Subject> tagSubjects = subjects.get(tag);
        if (tagSubjects == null) {
            return;
        }
        for (Subject subject : tagSubjects) {
            subject.onNext(event);
        }
    }
}
