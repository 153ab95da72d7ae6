/*
 * Checked exception the sequencer throws to signal a failed step; it only carries a message or
 * cause through the standard Exception constructors.
 */
package edu.talrenex.gridport.sequencer;

public class SequencerException extends Exception
{
        public SequencerException()
        {
        }
                                                                                
        public SequencerException(String s)
        {
                super(s);
        }
                                                                                
        public SequencerException(Throwable t)
        {
                super(t);
        }
}
