/*
 * Stores and loads advanced transfers and their per-file states through the Hibernate template of
 * Spring's DAO support base.
 */
package edu.talrenex.gridport.file.hibernate;

import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Hibernate implementation of IHibernateAdvancedFileTransfer.
 */
public class HibernateAdvancedFileTransfer extends HibernateDaoSupport implements IHibernateAdvancedFileTransfer {

    public int storeFilesTransfer(AdvancedFilesTransferState transfer) throws DataAccessException {
        // saveOrUpdate inserts a new object or updates a stored one, and on insert it sets the id,
        // which is read back after the call.
        getHibernateTemplate().saveOrUpdate(transfer);
        return transfer.getId();
    }

    public int storeFileTransfer(AdvancedFileTransferState file) throws DataAccessException {
        getHibernateTemplate().saveOrUpdate(file);
        return file.getId();
    }

    public AdvancedFilesTransferState getFilesTransfer(int id) throws DataAccessException {
        // load does not return null for an unknown id; it throws a DataAccessException instead,
        // possibly only when the returned object is first used.
        return (AdvancedFilesTransferState) getHibernateTemplate().load(AdvancedFilesTransferState.class, new Integer(id));
    }

    public AdvancedFileTransferState getFileTransfer(int id) throws DataAccessException {
        return (AdvancedFileTransferState) getHibernateTemplate().load(AdvancedFileTransferState.class, new Integer(id));
    }
}
