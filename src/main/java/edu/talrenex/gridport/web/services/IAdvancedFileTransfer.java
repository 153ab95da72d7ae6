package edu.talrenex.gridport.web.services;

import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;

import java.io.IOException;

/**
 * Runs advanced file transfers in the background and keeps their state.
 */
public interface IAdvancedFileTransfer {

    /** Stores the transfer and starts it; returns its id. */
    public int runTransfer(AdvancedFilesTransferState transfer) throws IOException, ConfigureException;

    public int storeFilesTransfer(AdvancedFilesTransferState advancedFilesTransfer);

    public int storeFileTransfer(AdvancedFileTransferState advancedFileTransfer);

    /**
     * Any Exception thrown here is turned into a message string by AdvFileTransfer.getTransfer.
     */
    public AdvancedFilesTransferState getFilesTransfer(int transferID) throws Exception;

    public AdvancedFileTransferState getFileTransfer(int transferID) throws Exception;
}
