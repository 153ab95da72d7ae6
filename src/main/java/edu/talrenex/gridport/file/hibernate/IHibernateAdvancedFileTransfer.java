package edu.talrenex.gridport.file.hibernate;

import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;

import org.springframework.dao.DataAccessException;

/**
 * Keeps the advanced file transfers and the state of their files.
 */
public interface IHibernateAdvancedFileTransfer {

    /** Stores the transfer; returns its id. */
    public int storeFilesTransfer(AdvancedFilesTransferState transfer) throws DataAccessException;

    /** Stores the file's state; returns its id. */
    public int storeFileTransfer(AdvancedFileTransferState file) throws DataAccessException;

    /**
     * The transfer stored under an id that storeFilesTransfer returned.
     */
    public AdvancedFilesTransferState getFilesTransfer(int id) throws DataAccessException;

    /**
     * The file state stored under an id that storeFileTransfer returned.
     */
    public AdvancedFileTransferState getFileTransfer(int id) throws DataAccessException;
}
