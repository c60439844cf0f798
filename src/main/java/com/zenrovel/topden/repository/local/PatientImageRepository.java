/*
 * Keeps a relation's patient images in the account database in step with the Relation object.
 * saveRelationImages first deletes every stored image for the relation's id. It then upserts the
 * images the relation carries, so afterwards the stored images for that relation are exactly its
 * current list.
 */
package com.zenrovel.topden.repository.local;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.PatientImage;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.PatientImageDao;

import java.util.List;

public class PatientImageRepository {
    private final PatientImageDao patientImageDao;

    
    public PatientImageRepository() {
        this.patientImageDao = AccountDBHelper.getInstance().getDaoSession().getPatientImageDao();
    }

    
    public void deleteByRelationId(Long id) {
        // A null or zero id counts as no relation, so nothing is deleted.
        if (id != null && id != 0) {
            List<PatientImage> list = this.patientImageDao.findByRelationId(id);
            if (!CollectionHelper.isEmpty(list)) {
                patientImageDao.deleteInTx(list);
            }
        }
    }
    
    
    public void saveRelationImages(Relation relation) {
        this.deleteByRelationId(relation.getId());
        List<PatientImage> images = relation.getPatientImages();
        // An empty or missing image list leaves the relation with no stored images, because the
        // delete above has already run.
        if (!CollectionHelper.isEmpty(images)) {
            patientImageDao.insertOrReplaceInTx(images);
        }
    }
}
