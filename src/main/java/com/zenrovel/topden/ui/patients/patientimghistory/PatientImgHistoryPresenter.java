/*
 * Loads a relation by id, turns its patient images into an array of image URLs in the same order
 * and passes it to the view, which is cast to PatientImgHistoryActivity. A failure is passed on as
 * an empty array.
 */
package com.zenrovel.topden.ui.patients.patientimghistory;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.utils.rx.ThreadTransform;

import java.util.ArrayList;

import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PatientImgHistoryPresenter
{
    private final RelationRepository relations;
    private PatientImgHistoryView view;
    private CompositeSubscription subscriptions;

    /**
     * Default Constructor
     */
    public PatientImgHistoryPresenter(PatientImgHistoryView view)
    {
        this.view = view;
        relations = RelationRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }




    public void loadImages(long relationId)
    {
        relations.getRelationById(relationId).compose(new ThreadTransform())
            .map(new Func1(){

                @Override
                public Object call(Object obj)
                {
                	 String urls[];
                    // Two patient images give a two-element URL array in list order.
                    ArrayList images = new ArrayList(((Relation)obj).getPatientImages());
                    if(!CollectionHelper.isEmpty(images)){
                    	  urls = new String[images.size()];
                          for(int i = 0; i < images.size(); i++)
                              urls[i] = ((PatientImage)images.get(i)).getPatientImg();
                    }else{
                    	// An empty image list maps to null rather than to an empty array.
                    	urls=null;
                    }
                    return urls;
                }
            }
            ).subscribe(new Subscriber(){

                @Override
                public void onCompleted()
                {
                }

                @Override
                public void onError(Throwable throwable)
                {
                    ((PatientImgHistoryActivity)view).onImagesLoaded(new String[0]);
                }

                // Completion is ignored; an error is passed on as an empty image list.
                public void onNext(Object obj)
                {
                    String urls[] = (String[])obj;
                    ((PatientImgHistoryActivity)view).onImagesLoaded(urls);
                }




            }
            );
    }
}
